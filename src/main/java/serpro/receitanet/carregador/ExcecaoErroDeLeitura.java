/*
 * Thrown by Carregador when the properties can't be read, or the class can't be loaded or created.
 */
package serpro.receitanet.carregador;

public class ExcecaoErroDeLeitura extends Exception {
    public ExcecaoErroDeLeitura(String mensagem) {
        super(mensagem);
    }
}
