/*
 * Points receitanet.dir at a temporary folder holding a copy of the jar, writes a properties file
 * there for each case, and checks the exact exception class that carregarSPED throws. @Before
 * saves the property and @After restores it, because the property is JVM-wide and other tests read
 * it.
 */
package serpro.receitanet.carregador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cada falha do carregamento, numa pasta temporária apontada por receitanet.dir que recebe o jar
 * do substituto montado pelo build.
 */
public class CarregadorTest {
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private String pastaInstalada;

    @Before
    public void apontarPasta() throws IOException {
        pastaInstalada = System.getProperty(Carregador.PROPRIEDADE_PASTA);
        // This copies from the folder the property names before the property is changed, so the
        // build must set it first.
        Files.copy(new File(pastaInstalada, "receitanet-simulado.jar").toPath(),
                new File(pasta.getRoot(), "receitanet-simulado.jar").toPath());
        System.setProperty(Carregador.PROPRIEDADE_PASTA, pasta.getRoot().getPath());
    }

    @After
    public void restaurarPasta() {
        System.setProperty(Carregador.PROPRIEDADE_PASTA, pastaInstalada);
    }

    private void informacoes(String conteudo) throws IOException {
        FileOutputStream saida = new FileOutputStream(new File(pasta.getRoot(), Carregador.ARQUIVO_INFORMACOES));
        // ISO-8859-1 matches how Properties.load decodes a byte stream.
        saida.write(conteudo.getBytes("ISO-8859-1"));
        saida.close();
    }

    private void esperar(Class excecao) {
        try {
            Carregador.carregarSPED();
            fail("Esperava " + excecao.getSimpleName());
        } catch (Exception e) {
            // Classes are compared exactly, so a subclass of the expected exception would fail the
            // test.
            assertEquals(excecao, e.getClass());
        }
    }

    @Test
    public void arquivoNaoEncontrado() throws IOException {
        // The first call has no properties file at all; the second has a file that names an absent
        // jar.
        esperar(ExcecaoArquivoNaoEncontrado.class);
        informacoes("versao=DESENVOLVIMENTO\njar=falta.jar\nclasse=simulado.ReceitanetSimulado\n");
        esperar(ExcecaoArquivoNaoEncontrado.class);
    }

    @Test
    public void erroDeLeitura() throws IOException {
        // The jar exists but lacks the named class, so loading fails.
        informacoes("versao=DESENVOLVIMENTO\njar=receitanet-simulado.jar\nclasse=simulado.Inexistente\n");
        esperar(ExcecaoErroDeLeitura.class);
    }

    @Test
    public void informacaoIncorreta() throws IOException {
        // Three cases: a version other than DESENVOLVIMENTO, a missing classe, and a class that
        // loads but does not implement ReceitanetSPED.
        informacoes("versao=PRODUCAO\njar=receitanet-simulado.jar\nclasse=simulado.ReceitanetSimulado\n");
        esperar(ExcecaoInformacaoIncorreta.class);
        informacoes("versao=DESENVOLVIMENTO\njar=receitanet-simulado.jar\n");
        esperar(ExcecaoInformacaoIncorreta.class);
        informacoes("versao=DESENVOLVIMENTO\njar=receitanet-simulado.jar\nclasse=java.lang.Object\n");
        esperar(ExcecaoInformacaoIncorreta.class);
    }
}
