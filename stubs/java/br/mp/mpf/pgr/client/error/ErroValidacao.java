package br.mp.mpf.pgr.client.error;

/**
 * Stand-in for the client framework, written from its callers: one error found in a line of a
 * file.
 */
public class ErroValidacao {

	private final long linha;
	private final String arquivo;
	private final String mensagem;

	public ErroValidacao(long linha, String arquivo, String mensagem) {
		this.linha = linha;
		this.arquivo = arquivo;
		this.mensagem = mensagem;
	}

	public long getLinha() {
		return linha;
	}

	public String getArquivo() {
		return arquivo;
	}

	public String getMensagem() {
		return mensagem;
	}

	@Override
	public String toString() {
		return "Arquivo: " + arquivo + " Linha: " + linha + " - " + mensagem;
	}
}
