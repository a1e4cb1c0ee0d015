package br.mp.mpf.asspa.client;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * Stand-in for the client framework, written from its callers: a text file (read line by line,
 * appended to, hashed) or a folder (zipped). Text is ISO-8859-1, like the send files.
 */
public class Arquivo {

	private final File file;

	private BufferedReader reader;

	public Arquivo(File file) {
		this.file = file;
	}

	public Arquivo(String path) {
		this(new File(path));
	}

	public String getLinha() throws IOException {
		if (reader == null) {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
		}
		return reader.readLine();
	}

	/**
	 * The next line split on the separator, trailing empty fields kept; null at the end.
	 */
	public String[] getLinha(String separador) throws IOException {
		String linha = getLinha();
		return linha == null ? null : linha.split(Pattern.quote(separador), -1);
	}

	public void fecha() {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		} finally {
			reader = null;
		}
	}

	/**
	 * The value of the first "key=value" line of the file, or null.
	 */
	public String getConfig(String chave) {
		try {
			String linha;
			while ((linha = getLinha()) != null) {
				if (linha.startsWith(chave + "=")) {
					return linha.substring(chave.length() + 1).trim();
				}
			}
			return null;
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		}
	}

	/**
	 * Appends one line holding the fields joined by the separator (null fields written empty).
	 */
	public void escreve(String[] campos, String separador) throws IOException {
		StringBuilder linha = new StringBuilder();
		for (int i = 0; i < campos.length; i++) {
			linha.append(i > 0 ? separador : "").append(campos[i] == null ? "" : campos[i]);
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.ISO_8859_1)) {
			out.write(linha.append("\r\n").toString());
		}
	}

	/**
	 * MD5 of the file, 32 hex characters.
	 */
	public String obterHashArquivo() {
		try (InputStream in = new FileInputStream(file)) {
			return DigestUtils.md5Hex(in);
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		}
	}

	/**
	 * Zips the files of this folder into pastaDestino/nomeZip.
	 */
	public boolean zipArquivos(String pastaDestino, String nomeZip) {
		File destino = new File(pastaDestino);
		destino.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(destino, nomeZip)))) {
			for (File arquivo : file.listFiles()) {
				if (arquivo.isFile()) {
					zip.putNextEntry(new ZipEntry(arquivo.getName()));
					Files.copy(arquivo.toPath(), zip);
					zip.closeEntry();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes this/subpasta/nomeArquivo.hash holding "HASH=" and the MD5 of this/subpasta/nomeArquivo.
	 */
	public boolean criarArquivoHash(String subpasta, String nomeArquivo) {
		File pasta = new File(file, subpasta);
		File alvo = new File(pasta, nomeArquivo);
		if (!alvo.isFile()) {
			return false;
		}
		try {
			FileUtils.writeStringToFile(new File(pasta, nomeArquivo + ".hash"), "HASH=" + new Arquivo(alvo).obterHashArquivo(), StandardCharsets.ISO_8859_1);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean apaga(File arquivo) {
		return FileUtils.deleteQuietly(arquivo);
	}

	public static boolean apaga(String path) {
		return apaga(new File(path));
	}
}
