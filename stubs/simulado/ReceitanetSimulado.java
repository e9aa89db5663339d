/*
 * Checks each map entry against MAPA_VALIDACAO_TIPOS and the five required keys, then requires the
 * inclusive signature positions to chain from the unsigned size to inside the file. It then
 * answers with the file name, size and SHA-256 hash, plus NI and ID_ARQUIVO when present. In a
 * batch, the first code that is not ENVIO_OK becomes the result.
 */
package simulado;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import serpro.receitanet.Receitanet;
import serpro.receitanet.ReceitanetSPED;

/**
 * Substituto de teste do programa de transmissão instalado, que não é reconstruído aqui: não
 * assina nem transmite nada. Confere os parâmetros e responde com um recibo calculado do arquivo
 * lido.
 */
public class ReceitanetSimulado implements Receitanet, ReceitanetSPED {

    public int enviarDeclaracao(Window janela, File arquivo, boolean assinar, StringBuffer resposta) {
        resposta.append(assinar ? "Assinatura pedida; o substituto não assina. " : "Sem assinatura. ");
        return recibo(arquivo, Collections.EMPTY_MAP, resposta);
    }

    public int enviar(Map parametros, boolean assinar, StringBuffer resposta) {
        List<String> problemas = problemas(parametros);
        if(!problemas.isEmpty()) {
            resposta.append("Parâmetros incorretos: ").append(problemas);
            return Receitanet.ENVIO_ERRO;
        }
        return recibo((File) parametros.get(ARQUIVO), parametros, resposta);
    }

    public int enviarSPED(Map parametros, StringBuffer resposta) {
        return enviar(parametros, false, resposta);
    }

    public int enviarSPED(List<Map> listaParametros, List<String> listaRespostas, List<Integer> listaCodigos) {
        int resultado = Receitanet.ENVIO_OK;
        for(Map parametros : listaParametros) {
            StringBuffer resposta = new StringBuffer();
            int codigo = enviarSPED(parametros, resposta);
            listaRespostas.add(resposta.toString());
            listaCodigos.add(codigo);
            if(resultado == Receitanet.ENVIO_OK) {
                resultado = codigo;
            }
        }
        return resultado;
    }

    private List<String> problemas(Map parametros) {
        List<String> problemas = new ArrayList<String>();
        for(Iterator i = parametros.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Class tipo = (Class) MAPA_VALIDACAO_TIPOS.get(e.getKey());
            if(tipo != null && !tipo.isInstance(e.getValue())) {
                problemas.add(e.getKey() + " deve ser " + tipo.getSimpleName());
            }
        }
        String[] obrigatorias = {ARQUIVO, QUANTIDADE_ASSINATURAS, LISTA_POSICOES_INICIO_ASSINATURAS,
                LISTA_POSICOES_FIM_ASSINATURAS, TAMANHO_ARQUIVO_SEM_ASSINATURAS};
        for(String chave : obrigatorias) {
            if(!parametros.containsKey(chave)) {
                problemas.add(chave + " ausente");
            }
        }
        if(!problemas.isEmpty()) {
            return problemas;
        }
        File arquivo = (File) parametros.get(ARQUIVO);
        if(!arquivo.isFile()) {
            problemas.add(ARQUIVO + " não encontrado: " + arquivo);
            return problemas;
        }
        // As posições são inclusivas: cada assinatura vai do seu início ao seu fim.
        int quantidade = ((Integer) parametros.get(QUANTIDADE_ASSINATURAS)).intValue();
        long[] inicio = (long[]) parametros.get(LISTA_POSICOES_INICIO_ASSINATURAS);
        long[] fim = (long[]) parametros.get(LISTA_POSICOES_FIM_ASSINATURAS);
        if(inicio.length != quantidade || fim.length != quantidade) {
            problemas.add(QUANTIDADE_ASSINATURAS + " difere do tamanho das listas de posições");
            return problemas;
        }
        if(quantidade > 0 && ((Long) parametros.get(TAMANHO_ARQUIVO_SEM_ASSINATURAS)).longValue() != inicio[0]) {
            problemas.add(TAMANHO_ARQUIVO_SEM_ASSINATURAS + " difere do primeiro início");
        }
        for(int i = 0; i < quantidade; i++) {
            if(inicio[i] > fim[i]) {
                problemas.add(LISTA_POSICOES_INICIO_ASSINATURAS + "[" + i + "] depois do fim");
            }
            if(i > 0 && inicio[i] != fim[i - 1] + 1) {
                problemas.add(LISTA_POSICOES_INICIO_ASSINATURAS + "[" + i + "] não segue o fim anterior");
            }
        }
        if(quantidade > 0 && fim[quantidade - 1] >= arquivo.length()) {
            problemas.add(LISTA_POSICOES_FIM_ASSINATURAS + "[" + (quantidade - 1) + "] fora do arquivo");
        }
        return problemas;
    }

    private int recibo(File arquivo, Map parametros, StringBuffer resposta) {
        byte[] dados;
        byte[] resumo;
        try {
            dados = Files.readAllBytes(arquivo.toPath());
            resumo = MessageDigest.getInstance("SHA-256").digest(dados);
        } catch (IOException e) {
            resposta.append("Arquivo não lido: ").append(e);
            return Receitanet.ENVIO_NAO_REALIZADO;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        resposta.append("Recibo: arquivo ").append(arquivo.getName()).append(", ").append(dados.length)
                .append(" bytes, SHA-256 ").append(String.format("%064x", new BigInteger(1, resumo)));
        if(parametros.get(NI) != null) {
            resposta.append(", NI ").append(parametros.get(NI));
        }
        if(parametros.get(ID_ARQUIVO) != null) {
            resposta.append(", ").append(ID_ARQUIVO).append(" ").append(parametros.get(ID_ARQUIVO));
        }
        return Receitanet.ENVIO_OK;
    }
}
