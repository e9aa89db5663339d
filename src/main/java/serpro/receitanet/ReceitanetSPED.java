/*
 * Declares the sending contract: status codes shared with Receitanet, the string keys of the
 * parameter map, and a read-only table of the value class expected under each key. It also
 * declares two enviarSPED methods, one taking a single map and a response buffer and one taking
 * lists.
 */
package serpro.receitanet;

import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ReceitanetSPED {
    /**
     * These alias the Receitanet codes, so a result can be compared against the constants of
     * either interface.
     */
    public static final int ENVIO_OK = Receitanet.ENVIO_OK;
    public static final int ENVIO_ERRO = Receitanet.ENVIO_ERRO;
    public static final int ENVIO_OK_COM_MULTA = Receitanet.ENVIO_OK_COM_MULTA;
    public static final int ENVIO_NAO_REALIZADO = Receitanet.ENVIO_NAO_REALIZADO;

    /**
     * The type table expects a java.awt.Window under this key, and any JFrame is one.
     */
    public static final String JANELA = "janela";
    public static final String ARQUIVO = "arquivo"; // File.
    public static final String ID_ARQUIVO = "idArquivo"; // Integer.
    public static final String NI = "NI"; // String.
    public static final String TIPO_NI = "tipoNI"; // String.
    public static final String UF = "UF"; // String.
    public static final String INDICADOR_RETIFICADOR = "retificador"; // Integer.
    /**
     * This is a value to store under INDICADOR_RETIFICADOR, not a key; ExemploSPED stores it boxed
     * as an Integer.
     */
    public static final int VALOR_INDICADOR_RETIFICADOR_ORIGINAL = 0;
    public static final String PERIODO_COMPETENCIA = "periodoCompetencia"; // Integer.
    public static final String ANO_COMPETENCIA = "anoCompetencia"; // Integer.
    public static final String HASH_ARQUIVO = "hashArquivo"; // Byte Array.
    public static final String DADOS_VALIDADOR = "dadosValidador"; // Byte Array.
    public static final String DADOS_VALIDADOR_CHAVE = "dadosValidadorChave"; // Byte Array.
    public static final String VERSAO_DESENVOLVIMENTO = "versaoDesenvolvimento"; // Boolean.
    public static final String CRITICA_PENDENCIA_UPLOAD = "criticaPendenciaUpload"; // String.
    public static final String QUANTIDADE_ASSINATURAS = "quantidadeAssinaturas"; // Integer.
    public static final String LISTA_POSICOES_INICIO_ASSINATURAS = "listaPosicoesInicioAssinaturas"; // long[].
    public static final String LISTA_POSICOES_FIM_ASSINATURAS = "listaPosicoesFimAssinaturas"; // long[].
    public static final String TAMANHO_ARQUIVO_SEM_ASSINATURAS = "tamanhoArquivoSemAssinatura";  // Long.
    public static final String VERSAO_PA_TEXTO = "versaoPATexto"; // String.

    
    // Tipo esperado para o valor de cada chave de parâmetro.
    public static final Map MAPA_VALIDACAO_TIPOS = Collections.unmodifiableMap(new HashMap() {
		// The table is an anonymous HashMap subclass filled by an instance initializer and then
		// wrapped as unmodifiable. HashMap is Serializable, so the subclass declares its own
		// serialVersionUID. Every key constant above has exactly one entry, 19 in all.
		private static final long serialVersionUID = 1L;

		{
	        put(JANELA, Window.class);
	        put(ARQUIVO, File.class);
	        put(ID_ARQUIVO, Integer.class);
	        put(NI, String.class);
	        put(TIPO_NI, String.class);
	        put(UF, String.class);
	        put(INDICADOR_RETIFICADOR, Integer.class);
	        put(PERIODO_COMPETENCIA, Integer.class);
	        put(ANO_COMPETENCIA, Integer.class);
	        // Array values are matched by byte[].class and long[].class, while numbers use boxed
	        // classes, so by this table the unsigned size is a Long and not an Integer.
	        put(HASH_ARQUIVO, byte[].class);
	        put(DADOS_VALIDADOR, byte[].class);
	        put(DADOS_VALIDADOR_CHAVE, byte[].class);
	        put(VERSAO_DESENVOLVIMENTO, Boolean.class);
		    put(CRITICA_PENDENCIA_UPLOAD, String.class);
	        put(QUANTIDADE_ASSINATURAS, Integer.class);
	        put(LISTA_POSICOES_INICIO_ASSINATURAS, long[].class);
	        put(LISTA_POSICOES_FIM_ASSINATURAS, long[].class);
	        put(TAMANHO_ARQUIVO_SEM_ASSINATURAS, Long.class);
	        put(VERSAO_PA_TEXTO, String.class);
        }
    });

    /**
     * ExemploSPED compares the int result with the status codes above and then prints the buffer.
     */
    public int enviarSPED(Map parametros, StringBuffer resposta);
    
    /**
     * This is the batch form: a list of parameter maps plus lists named for responses and codes,
     * still with an int result.
     */
    public int enviarSPED(List<Map> listaParametros, List<String> listaRespostas, List<Integer> listaCodigos);
}
