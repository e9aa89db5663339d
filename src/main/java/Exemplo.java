/*
 * Loads the Receitanet implementation and lets the user pick a declaration file in a Swing
 * chooser. It sends the file through enviarDeclaracao with the signing flag set. It then prints a
 * message chosen by the returned status code, together with whatever text the call put into the
 * response buffer. Each of the three loader exceptions is reported on standard error.
 */
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import serpro.receitanet.Receitanet;
import serpro.receitanet.carregador.Carregador;
import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoErroDeLeitura;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;

public class Exemplo {

    public static void main(String[] args) {
        try {
            Receitanet r = Carregador.carregar();
            
            File arquivo = selecionarArquivo();
            // A cancelled chooser gives null, and returning here ends main without reaching the
            // System.exit call at the bottom.
            if(arquivo == null) return;
            boolean assinar = true;

            // enviarDeclaracao fills this buffer, and every branch below prints it whatever the
            // status code.
            StringBuffer resposta = new StringBuffer();
            
            int codigo = r.enviarDeclaracao(new JFrame(),arquivo,assinar,resposta);
            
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
        // The exit status is 0 on every path that reaches this line, including the error branches.
        System.exit(0);
    }

    private static File selecionarArquivo() {
        JFileChooser fc = new JFileChooser();
        fc.showOpenDialog(null);
        return fc.getSelectedFile();
    }


}
