/*
 * Runs each send through the implementation Carregador loads, checking the returned code and the
 * text of the response. parametrosSPED builds a valid SPED map. Most error tests change one entry
 * of that map and expect ENVIO_ERRO, with the broken key named in the response. Every test loads a
 * fresh implementation, so no state passes between tests. The tests need receitanet.dir set and
 * ASSINADO01.dec in the working directory.
 */
package serpro.receitanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import serpro.receitanet.carregador.Carregador;

/**
 * Envios pelo programa que o Carregador acha em receitanet.dir (o substituto montado pelo build),
 * sem JANELA, com o ASSINADO01.dec da raiz do projeto.
 */
public class EnvioTest {
    private static final File ARQUIVO = new File("ASSINADO01.dec");

    /** Como em ExemploSPED: as posições vêm do fim do arquivo (tamanho, inícios, fins, número). */
    private static Map parametrosSPED() throws IOException {
        DataInputStream din = new DataInputStream(new FileInputStream(ARQUIVO));
        // The trailer is six longs of 8 bytes, 48 bytes in all, so for the 6202-byte file reading
        // starts at 6154. The readLong calls must stay in this order; array elements are evaluated
        // left to right, so each pair reads the first position before the second.
        din.skip(ARQUIVO.length() - 6 * 8);
        Map param = new HashMap();
        param.put(ReceitanetSPED.ARQUIVO, ARQUIVO);
        param.put(ReceitanetSPED.TAMANHO_ARQUIVO_SEM_ASSINATURAS, new Long(din.readLong()));
        param.put(ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS, new long[] {din.readLong(), din.readLong()});
        param.put(ReceitanetSPED.LISTA_POSICOES_FIM_ASSINATURAS, new long[] {din.readLong(), din.readLong()});
        // The count is narrowed to int and boxed as Integer, the same type the literal map in
        // enviaMapaComChavesLiterais uses.
        param.put(ReceitanetSPED.QUANTIDADE_ASSINATURAS, new Integer((int) din.readLong()));
        din.close();
        param.put(ReceitanetSPED.ID_ARQUIVO, new Integer(1800));
        param.put(ReceitanetSPED.NI, "00072102000112");
        return param;
    }

    /**
     * Loads a new implementation on each call. chave is any text the response must contain,
     * usually a key name followed by the start of the message.
     */
    private static void esperarErro(Map param, String chave) throws Exception {
        StringBuffer resposta = new StringBuffer();
        assertEquals(ReceitanetSPED.ENVIO_ERRO, Carregador.carregarSPED().enviarSPED(param, resposta));
        assertTrue(resposta.toString(), resposta.toString().contains(chave));
    }

    @Test
    public void enviaSPEDComPosicoesDoArquivo() throws Exception {
        StringBuffer resposta = new StringBuffer();
        assertEquals(ReceitanetSPED.ENVIO_OK, Carregador.carregarSPED().enviarSPED(parametrosSPED(), resposta));
        // 6202 is the size of the whole file with its signatures, not the unsigned length.
        assertTrue(resposta.toString(), resposta.toString().contains("ASSINADO01.dec, 6202 bytes"));
        assertTrue(resposta.toString(), resposta.toString().endsWith("NI 00072102000112, idArquivo 1800"));
    }

    @Test
    public void enviaMapaComChavesLiterais() throws Exception {
        // The map is keyed by literal strings rather than the ReceitanetSPED constants and sent
        // through enviar with assinar false, so the test passes only if the implementation accepts
        // these names.
        Map pe = new HashMap();
        pe.put("arquivo", ARQUIVO);
        pe.put("quantidadeAssinaturas", new Integer(2));
        pe.put("listaPosicoesInicioAssinaturas", new long[] {2636, 4395});
        pe.put("listaPosicoesFimAssinaturas", new long[] {4394, 6153});
        pe.put("tamanhoArquivoSemAssinatura", new Long(2636));
        pe.put("NI", "00000011800");
        pe.put("versaoPA", new Integer(1));
        StringBuffer resposta = new StringBuffer();
        assertEquals(Receitanet.ENVIO_OK, Carregador.carregar().enviar(pe, false, resposta));
        assertTrue(resposta.toString(), resposta.toString().contains("ASSINADO01.dec, 6202 bytes"));
    }

    @Test
    public void enviaDeclaracao() throws Exception {
        StringBuffer resposta = new StringBuffer();
        assertEquals(Receitanet.ENVIO_OK, Carregador.carregar().enviarDeclaracao(null, ARQUIVO, true, resposta));
        assertTrue(resposta.toString(), resposta.toString().contains("ASSINADO01.dec, 6202 bytes"));
    }

    @Test
    public void enviaLote() throws Exception {
        Map errado = parametrosSPED();
        // An Integer NI breaks only the second map. codigos therefore holds OK and then ERRO, in
        // input order, and the overall code is the first one that is not OK.
        errado.put(ReceitanetSPED.NI, new Integer(72102000));
        List<String> respostas = new ArrayList<String>();
        List<Integer> codigos = new ArrayList<Integer>();
        int codigo = Carregador.carregarSPED().enviarSPED(Arrays.asList(parametrosSPED(), errado), respostas, codigos);
        assertEquals(ReceitanetSPED.ENVIO_ERRO, codigo);
        assertEquals(Arrays.asList(ReceitanetSPED.ENVIO_OK, ReceitanetSPED.ENVIO_ERRO), codigos);
        assertTrue(respostas.get(0), respostas.get(0).contains("ASSINADO01.dec"));
        assertTrue(respostas.get(1), respostas.get(1).contains("NI deve ser String"));
    }

    @Test
    public void posicoesQueNaoSeAlinham() throws Exception {
        Map param = parametrosSPED();
        // Each block breaks one rule of the valid positions: a count of 3 against two-element
        // lists, then a size of 2635 against a first start of 2636.
        param.put(ReceitanetSPED.QUANTIDADE_ASSINATURAS, new Integer(3));
        esperarErro(param, ReceitanetSPED.QUANTIDADE_ASSINATURAS);
        param = parametrosSPED();
        param.put(ReceitanetSPED.TAMANHO_ARQUIVO_SEM_ASSINATURAS, new Long(2635));
        esperarErro(param, ReceitanetSPED.TAMANHO_ARQUIVO_SEM_ASSINATURAS);
        param = parametrosSPED();
        // 4394 equals the first end, but each start must be the previous end plus one.
        param.put(ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS, new long[] {2636, 4394});
        esperarErro(param, ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS + "[1] não segue");
        // param is reused from here on, so each put replaces the single broken entry. The ends
        // {4394, 4394} put the second start, 4395, after its end. The end 6202 then equals the
        // file length and so lies past the last byte, 6201.
        param.put(ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS, new long[] {2636, 4395});
        param.put(ReceitanetSPED.LISTA_POSICOES_FIM_ASSINATURAS, new long[] {4394, 4394});
        esperarErro(param, ReceitanetSPED.LISTA_POSICOES_INICIO_ASSINATURAS + "[1] depois do fim");
        param.put(ReceitanetSPED.LISTA_POSICOES_FIM_ASSINATURAS, new long[] {4394, 6202});
        esperarErro(param, ReceitanetSPED.LISTA_POSICOES_FIM_ASSINATURAS + "[1] fora do arquivo");
    }

    @Test
    public void arquivoAusente() throws Exception {
        // The file is assumed absent. The map check first reports it as not found, then as absent
        // once the key is removed. enviarDeclaracao, given only the file, must instead report
        // ENVIO_NAO_REALIZADO.
        File falta = new File("target/falta.dec");
        Map param = parametrosSPED();
        param.put(ReceitanetSPED.ARQUIVO, falta);
        esperarErro(param, ReceitanetSPED.ARQUIVO);
        param.remove(ReceitanetSPED.ARQUIVO);
        esperarErro(param, ReceitanetSPED.ARQUIVO + " ausente");
        StringBuffer resposta = new StringBuffer();
        assertEquals(Receitanet.ENVIO_NAO_REALIZADO, Carregador.carregar().enviarDeclaracao(null, falta, false, resposta));
        assertTrue(resposta.toString(), resposta.toString().contains("falta.dec"));
    }
}
