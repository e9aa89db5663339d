/*
 * Thrown by Carregador for a missing or wrong versao, jar or classe, or for a class lacking the
 * interface.
 */
package serpro.receitanet.carregador;

public class ExcecaoInformacaoIncorreta extends Exception {
    public ExcecaoInformacaoIncorreta(String mensagem) {
        super(mensagem);
    }
}
