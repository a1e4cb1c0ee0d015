package br.mp.mpf.pgr.client;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.jdbc.ConnectionManager;
import br.mp.mpf.pgr.client.to.Computador;
import br.mp.mpf.pgr.client.to.Computadores;
import br.mp.mpf.pgr.util.ViewUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in for the client framework, written from its callers. The list of destination
 * computers, which the client would get from its server, is read from computadores.txt
 * (code;name;organ;S for an eleitoral computer), and the notices from mensagens.txt, if present.
 */
public abstract class Controlador {

	@Inject
	private Context context;

	@Inject
	private Configurador configurador;

	@Inject
	private ConnectionManager connectionManager;

	private Computadores computadores;

	public synchronized Computadores getComputadores() {
		if (computadores == null) {
			Computadores lista = new Computadores();
			for (String linha : lerRecurso("/computadores.txt")) {
				String[] campos = linha.split(";");
				lista.getComputadores().add(new Computador(Integer.parseInt(campos[0].trim()), campos[1].trim(),
						campos[2].trim(), "S".equalsIgnoreCase(campos[3].trim())));
			}
			computadores = lista;
		}
		return computadores;
	}

	public Computador getComputador(String nome) {
		for (Computador computador : getComputadores().getComputadores()) {
			if (computador.getNome_computador().equalsIgnoreCase(nome)) {
				return computador;
			}
		}
		return null;
	}

	public Computador getComputador(int codigo) {
		for (Computador computador : getComputadores().getComputadores()) {
			if (computador.getCodigo_computador() == codigo) {
				return computador;
			}
		}
		return null;
	}

	/**
	 * Closes the case's connection and deletes the current case's folder.
	 */
	public boolean apagarCaso() {
		connectionManager.desconectar();
		File pastaCaso = context.getPastaCaso();
		Arquivo.apaga(pastaCaso);
		return !pastaCaso.exists();
	}

	public void exibeMensagens() {
		for (String mensagem : lerRecurso("/mensagens.txt")) {
			ViewUtil.showInfoDialog(mensagem);
		}
	}

	/**
	 * Makes sure dadosValidador/conf/imagens holds the default coat of arms.
	 */
	public void verificaImagens() {
		File brasao = new File(configurador.getPastaDadosValidador(), "conf/imagens/brasao.jpg");
		if (!brasao.exists()) {
			try (InputStream in = Controlador.class.getResourceAsStream("/imagens/brasao.jpg")) {
				FileUtils.copyInputStreamToFile(in, brasao);
			} catch (IOException e) {
				throw new InfraestruturaException(e);
			}
		}
	}

	private List<String> lerRecurso(String nome) {
		List<String> linhas = new ArrayList<>();
		InputStream in = Controlador.class.getResourceAsStream(nome);
		if (in == null) {
			return linhas;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String linha;
			while ((linha = reader.readLine()) != null) {
				if (!linha.trim().isEmpty()) {
					linhas.add(linha);
				}
			}
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		}
		return linhas;
	}
}
