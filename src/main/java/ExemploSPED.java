/*
 * Sends a signed file through ReceitanetSPED.enviarSPED with a parameter map keyed by that
 * interface's constants. getParametrosEnvio asks for the form number and then reads the trailer of
 * ASSINADO01.dec in the working directory. In that trailer the last long is the signature count,
 * and the longs before it hold the unsigned size, then every start position, then every end
 * position. main reports the outcome by status code and response buffer.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import serpro.receitanet.ReceitanetSPED;
import serpro.receitanet.carregador.Carregador;
import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoErroDeLeitura;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;

public class ExemploSPED {
    /**
     * An IOException while reading the file escapes main, because only the three loader exceptions
     * are caught, so System.exit is not reached on that path.
     */
    public static void main(String[] args) throws IOException, URISyntaxException {
        try {
            ReceitanetSPED r = Carregador.carregarSPED();
            StringBuffer resposta = new StringBuffer();
            int codigo = r.enviarSPED(getParametrosEnvio(),resposta);
            if(codigo == ReceitanetSPED.ENVIO_OK) {
                System.out.println("Envio concluído com sucesso.");
                System.out.println("Resposta = " +resposta.toString());
            } else if(codigo == ReceitanetSPED.ENVIO_OK_COM_MULTA) {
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
    
    private static Map getParametrosEnvio()
        throws IOException
    {
        // Integer.valueOf turns the answer into ID_ARQUIVO, so the answer must be a decimal
        // integer. A non-numeric answer, or a cancelled dialog that returns null, makes that call
        // throw NumberFormatException.
        String tpform = JOptionPane.showInputDialog("Qual o número de formulário do arquivo?");
        File arq = new File(System.getProperty("user.dir"),"ASSINADO01.dec");
        System.out.println(arq);
        DataInputStream din = new DataInputStream(new FileInputStream(arq));
        int numeroAssinaturas;
        try {
            // DataInputStream reads each long as 8 big-endian bytes, so skipping all but the last
            // 8 bytes leaves exactly the signature count. The count is narrowed to int because it
            // sizes the arrays below.
            din.skip(arq.length()-8);
            numeroAssinaturas = (int) din.readLong();
        } finally {
            din.close();
        }
        // Agora precisamos pular todos os dados e apenas olhar as posições.
        din = new DataInputStream (new FileInputStream(arq));
        // The skip backs off (2n+2) longs from the end of the file. For n = 2 that is (4+2)*8 = 48
        // bytes, which covers the unsigned size, two starts, two ends and the count; the count is
        // left unread.
        try {
            // Desconsidera o tamanho do arquivo sem assinatura, os inícios e fins e o número assinaturas.
            din.skip(arq.length()-((numeroAssinaturas*2)+2)*8);
            Map param = new HashMap();
            param.put(ReceitanetSPED.ANO_COMPETENCIA, new Integer(2006));
            param.put(ReceitanetSPED.ARQUIVO, arq);
            param.put(ReceitanetSPED.CRITICA_PENDENCIA_UPLOAD,"Crítica");
            param.put(ReceitanetSPED.DADOS_VALIDADOR, "A1201200712032007AAAAAAAAAABBBBBBBBBBCCCCCCCCCCDDDDDDDDDD".getBytes());
            param.put(ReceitanetSPED.DADOS_VALIDADOR_CHAVE, "REQUERIMENTO X".getBytes());
        
            String hexHashArquivo[] = {"1d","0e","37","41","46","c4","94","42","54","75","20","68","42","7d","52","e1","d7","f8","18","f3"};
            // Each two-character hex string becomes one byte, so the hash has one byte per list
            // entry.
            byte hashArquivo[] = converterDeHexa(hexHashArquivo);
            param.put(ReceitanetSPED.HASH_ARQUIVO, hashArquivo);
            param.put(ReceitanetSPED.ID_ARQUIVO, Integer.valueOf(tpform));
            param.put(ReceitanetSPED.JANELA, new JFrame());
            // This has to be read before the loops, because the unsigned size is the first long
            // after the skip point.
            param.put(ReceitanetSPED.TAMANHO_ARQUIVO_SEM_ASSINATURAS, new Long(din.readLong()));
            // Agora temos elementos para fazer as listas de inicio e fim de cada assinatura
            long inicio[] = new long[numeroAssinaturas];
            long fim[] = new long[numeroAssinaturas];
            // Lemos todos os inícios das assinaturas.
            for(int i = 0; i < numeroAssinaturas; i++) {
                // All n starts come before all n ends in the file, so this loop must run before
                // the end loop.
                inicio[i] = din.readLong();
            }
            // Agora os fins
            for(int i = 0; i < numeroAssinaturas; i++) {
                fim[i] = din.readLong();
            }
            // Agora colocamos as listas no mapa que já contém o resto das informações.
            param.put(ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS, inicio);
            param.put(ReceitanetSPED.LISTA_POSICOES_FIM_ASSINATURAS, fim);   
        
            param.put(ReceitanetSPED.NI, "00072102000112");

            param.put(ReceitanetSPED.PERIODO_COMPETENCIA, new Integer(1));
            // The count comes from the trailer, so it always equals the length of both position
            // arrays.
            param.put(ReceitanetSPED.QUANTIDADE_ASSINATURAS, new Integer(numeroAssinaturas));
            param.put(ReceitanetSPED.INDICADOR_RETIFICADOR, new Integer(ReceitanetSPED.VALOR_INDICADOR_RETIFICADOR_ORIGINAL));
            param.put(ReceitanetSPED.TIPO_NI, "CNPJ");
            param.put(ReceitanetSPED.UF, "MG");
            param.put(ReceitanetSPED.VERSAO_DESENVOLVIMENTO, Boolean.TRUE);
            return param;
        } finally {
            din.close();
        }
    }
   
    /**
     * Returns the chooser's selection without checking the result of showOpenDialog, so a
     * cancelled dialog normally yields null.
     */
    private static File selecionarArquivo() {
        JFileChooser fc = new JFileChooser();
        fc.showOpenDialog(null);
        return fc.getSelectedFile();
    }

    /**
     * Parses each entry in base 16 and narrows it to byte, so entries above 7f wrap to negative
     * values: ff gives 255 and then -1. Input that is not valid hex throws NumberFormatException.
     */
    private static byte[] converterDeHexa(String[] hexHashArquivo) {
        byte[] saida = new byte[hexHashArquivo.length];
        for(int i=0; i< saida.length; i++) {
            saida[i] = (byte) Integer.parseInt(hexHashArquivo[i],16);
        }
        return saida;
    }
}
