/*
 * Sends a declaration through the map-based enviar entry point instead of through a file chooser.
 * getParametrosEnvio builds a map of fixed values keyed by strings, and main passes it with
 * signing turned off. The outcome is then printed by status code, as in the file-chooser variant.
 * Many of the keys are the same strings as the constants in ReceitanetSPED, so that interface's
 * type table shows the value class each of those keys carries.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import serpro.receitanet.Receitanet;
import serpro.receitanet.carregador.Carregador;
import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoErroDeLeitura;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;

public class Exemplo2 {

    public static void main(String[] args) {
        try {
            Receitanet r = Carregador.carregar();
            
            boolean assinar = false;

            StringBuffer resposta = new StringBuffer();
             
            int codigo = r.enviar(getParametrosEnvio(),assinar,resposta);
            
            if(codigo == Receitanet.ENVIO_OK) {
                System.out.println("Envio concluído com sucesso.");
                System.out.println("Resposta = " +resposta.toString());
            } else if(codigo == Receitanet.ENVIO_OK_COM_MULTA) {
                System.out.println("Envio concluído com sucesso, mas há multa.");   
                System.out.println("Resposta = " +resposta.toString());
            } else {
                System.out.println("Erro ao enviar.");
                System.out.println("Resposta = " +resposta.toString());
            }
            
            
        } catch (ExcecaoInformacaoIncorreta e) {
            System.err.println("Por favor instale o Receitanet versão de DESENVOLVIMENTO para realizar o teste.");
            e.printStackTrace();
        } catch (ExcecaoErroDeLeitura e) {
            System.err.println("Reinstale o Receitanet.");
            e.printStackTrace();
        } catch (ExcecaoArquivoNaoEncontrado e) {
            System.err.println("Reinstale o Receitanet.");
            e.printStackTrace();
        }
        
        System.exit(0);
    }
    
    /**
     * Where a key also appears in ReceitanetSPED's type table, the value's class follows that
     * table: Integer for years, ids and counts, String for codes, byte[] for hash and validator
     * data, long[] for signature positions, Long for the unsigned size, and a Window subclass for
     * janela.
     */
    private static Map getParametrosEnvio() {

        Map pe = new HashMap();

        Integer anoCompetencia = new Integer(2007);
        pe.put("anoCompetencia", anoCompetencia);

        // The relative path on the next lines is resolved against this working directory, so
        // printing it shows where ASSINADO01.dec has to be.
        File t = new File(".");
        System.out.println(t.getAbsolutePath());
        
        File arquivo = new File("ASSINADO01.dec");
        pe.put("arquivo", arquivo);
         
        String criticaPendencia = "Avocado";
        pe.put("criticaPendenciaUpload",criticaPendencia);

        // This is Integer.MAX_VALUE written in decimal, which gives the ten-character string
        // 2147483647.
        String controleRFB = Integer.toString(Integer.MAX_VALUE);
        pe.put("controleRFB",controleRFB);

        byte[] dadosVal = "The lady or the tiger?".getBytes();
        pe.put("dadosValidador", dadosVal);

        String exercicioArquivo = "2208";
        pe.put("exercicioArquivo",exercicioArquivo);

        String exercicioPA = "2100";
        pe.put("exercicioPA", exercicioPA);
        
        // Values above 127 need a byte cast because Java bytes are signed.
        final byte[] hashArquivo = {2, 125, 6, (byte) 188, 127, 30, (byte) 247, (byte) 139, (byte) 215, 93, (byte) 178, (byte) 135, (byte) 229, (byte) 160, 10, 35};
        pe.put("hashArquivo", hashArquivo);
        
        Integer idArquivo = new Integer(1800);
        pe.put("idArquivo", idArquivo);
        
        String idSistema = "Sonic";
        pe.put("identificadorSistema",idSistema);

        Integer numAssi = new Integer(2);
        // The same Integer object, with value 2, is stored as the retificador value here and again
        // later as quantidadeAssinaturas.
        Integer retificadora = numAssi;
        pe.put("retificador",retificadora);
        
        JFrame frame = new JFrame();
        pe.put("janela", frame);

        // These end positions pair by index with the start list below. The first signature runs
        // from 2636 to 4394 and the second from 4395 to 6153, so each pair differs by 1758 and the
        // second start is one past the first end. The two pairs match quantidadeAssinaturas of 2.
        long[] rposFimAssinaturas = {4394, 6153};
        pe.put("listaPosicoesFimAssinaturas",rposFimAssinaturas);
        
        long[] rposInicioAssinaturas = {2636, 4395};
        pe.put("listaPosicoesInicioAssinaturas",rposInicioAssinaturas);
        
        String ni = "00000011800";
        pe.put("NI", ni);
        
        Integer periodoComp = new Integer(1);
        pe.put("periodoCompetencia", periodoComp);
        
        pe.put("quantidadeAssinaturas", numAssi);
        
        // This equals the first start position, 2636.
        Long tamDados = new Long(2636);
        pe.put("tamanhoArquivoSemAssinatura", tamDados);
        
        String tipoNI = "CPF";
        pe.put("tipoNI", tipoNI);
        
        String uf = "MG";
        pe.put("UF", uf);
        
        Boolean vrsDesenv = Boolean.TRUE;
        pe.put("versaoDesenvolvimento",vrsDesenv);

        Integer vrsPGD = new Integer(1);
        pe.put("versaoPA", vrsPGD);
        
        String nome = "Teste da Silva";
        pe.put("nome", nome);

        String extraKey1 = "ext_Extra";        
        String extraValue1 = "Brilliant!";
        pe.put(extraKey1, extraValue1);

        String extraKey2 = "EXT_Brownie";        
        String extraValue2 = "Sweet!";
        pe.put(extraKey2, extraValue2);
        
        Map extraMap = new HashMap(); // Novo map
        extraMap.put(extraKey1,extraValue1); // Colocamos a mesma coisa no map.
        extraMap.put(extraKey2,extraValue2);
        
        return pe;
    }

    /**
     * Returns getSelectedFile without checking the result of showOpenDialog, so a cancelled dialog
     * normally yields null.
     */
    private static File selecionarArquivo() {
        JFileChooser fc = new JFileChooser();
        fc.showOpenDialog(null);
        return fc.getSelectedFile();
    }

}
