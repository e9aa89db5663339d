/*
 * Thrown by Carregador when the properties file or the jar is missing.
 */
package serpro.receitanet.carregador;

public class ExcecaoArquivoNaoEncontrado extends Exception {
    public ExcecaoArquivoNaoEncontrado(String mensagem) {
        super(mensagem);
    }
}
