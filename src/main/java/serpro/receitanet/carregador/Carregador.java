/*
 * Reads the installed program's properties file and turns its versao, jar and classe entries into
 * an instance of the requested interface. Both public methods share the private carregar, which
 * differs between them only in the interface it checks and the cast. Each failure ends in one of
 * three checked exceptions. Nothing is cached: each call rereads the file and builds a new class
 * loader and a new instance.
 */
package serpro.receitanet.carregador;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import serpro.receitanet.Receitanet;
import serpro.receitanet.ReceitanetSPED;

/**
 * Encontra o programa de transmissão instalado e carrega a sua implementação. A pasta do programa
 * vem da propriedade receitanet.dir (senão, a pasta Receitanet do usuário), e o arquivo
 * receitanet.properties dessa pasta informa versao, jar e classe.
 */
public class Carregador {
    public static final String PROPRIEDADE_PASTA = "receitanet.dir";
    public static final String ARQUIVO_INFORMACOES = "receitanet.properties";
    public static final String VERSAO_DESENVOLVIMENTO = "DESENVOLVIMENTO";

    public static Receitanet carregar()
        throws ExcecaoArquivoNaoEncontrado, ExcecaoErroDeLeitura, ExcecaoInformacaoIncorreta
    {
        return (Receitanet) carregar(Receitanet.class);
    }

    public static ReceitanetSPED carregarSPED()
        throws ExcecaoArquivoNaoEncontrado, ExcecaoErroDeLeitura, ExcecaoInformacaoIncorreta
    {
        return (ReceitanetSPED) carregar(ReceitanetSPED.class);
    }

    private static Object carregar(Class tipo)
        throws ExcecaoArquivoNaoEncontrado, ExcecaoErroDeLeitura, ExcecaoInformacaoIncorreta
    {
        File pasta = new File(System.getProperty(PROPRIEDADE_PASTA,
                new File(System.getProperty("user.home"), "Receitanet").getPath()));
        File arquivoInformacoes = new File(pasta, ARQUIVO_INFORMACOES);
        if(!arquivoInformacoes.isFile()) {
            throw new ExcecaoArquivoNaoEncontrado("Arquivo não encontrado: " + arquivoInformacoes);
        }
        Properties informacoes = new Properties();
        try {
            InputStream entrada = new FileInputStream(arquivoInformacoes);
            try {
                // Properties.load on a byte stream decodes ISO-8859-1, so any other characters
                // need escapes in the file.
                informacoes.load(entrada);
            } finally {
                entrada.close();
            }
        } catch (IOException e) {
            throw new ExcecaoErroDeLeitura("Erro ao ler " + arquivoInformacoes + ": " + e);
        }
        String versao = informacoes.getProperty("versao");
        String jar = informacoes.getProperty("jar");
        String classe = informacoes.getProperty("classe");
        if(versao == null || jar == null || classe == null) {
            throw new ExcecaoInformacaoIncorreta("Faltam versao, jar ou classe em " + arquivoInformacoes);
        }
        // Properties keeps trailing spaces in values, so every value is trimmed before use. A line
        // versao=DESENVOLVIMENTO followed by a space still passes, while PRODUCAO fails.
        if(!VERSAO_DESENVOLVIMENTO.equals(versao.trim())) {
            throw new ExcecaoInformacaoIncorreta("A versão instalada é " + versao + ", não " + VERSAO_DESENVOLVIMENTO + ".");
        }
        File arquivoJar = new File(pasta, jar.trim());
        if(!arquivoJar.isFile()) {
            throw new ExcecaoArquivoNaoEncontrado("Arquivo não encontrado: " + arquivoJar);
        }
        Class implementacao;
        try {
            // With Carregador's loader as parent, the jar's class sees the same Receitanet and
            // ReceitanetSPED as this code. The isAssignableFrom check and the casts in the public
            // methods depend on that.
            URLClassLoader carregadorJar = new URLClassLoader(new URL[] {arquivoJar.toURI().toURL()},
                    Carregador.class.getClassLoader());
            implementacao = carregadorJar.loadClass(classe.trim());
        } catch (Exception | LinkageError e) {
            throw new ExcecaoErroDeLeitura("Erro ao carregar " + classe + " de " + arquivoJar + ": " + e);
        }
        // This is checked before the instance is created, so a class such as java.lang.Object
        // gives ExcecaoInformacaoIncorreta instead of a ClassCastException in the public methods.
        if(!tipo.isAssignableFrom(implementacao)) {
            throw new ExcecaoInformacaoIncorreta(classe + " não implementa " + tipo.getName());
        }
        try {
            // This needs an accessible no-argument constructor. An abstract class or a constructor
            // that throws ends as ExcecaoErroDeLeitura.
            return implementacao.newInstance();
        } catch (Exception | LinkageError e) {
            throw new ExcecaoErroDeLeitura("Erro ao criar " + classe + ": " + e);
        }
    }
}
