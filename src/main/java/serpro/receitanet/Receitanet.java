package serpro.receitanet;

import java.awt.Window;
import java.io.File;
import java.util.Map;

/**
 * Envio de uma declaração pelo programa de transmissão instalado. As chaves do mapa de parâmetros
 * são as constantes de ReceitanetSPED.
 */
public interface Receitanet {
    public static final int ENVIO_OK = 0;
    public static final int ENVIO_ERRO = 1;
    public static final int ENVIO_OK_COM_MULTA = 2;
    public static final int ENVIO_NAO_REALIZADO = 3;

    public int enviarDeclaracao(Window janela, File arquivo, boolean assinar, StringBuffer resposta);

    public int enviar(Map parametros, boolean assinar, StringBuffer resposta);
}
