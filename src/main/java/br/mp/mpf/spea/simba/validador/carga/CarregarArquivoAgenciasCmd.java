/*
 * Loads the bank-branch file into the AGENCIA table. Each row's 11 fields become an Agencia, which
 * is validated and whose values are bound to a prepared statement by column position. The
 * inherited base class drives that flow, and this class supplies the table name, field enum,
 * column count, conversion, binding and checks. Validation problems are reported per file line
 * through errorReportCmd, not thrown. In the electoral context only three fields are required, and
 * the date-order and UF checks are skipped.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.Agencia;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.domain.Uf;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoAgenciasCmd extends AbstractCarregarArquivoCmd<Agencia> {

	/**
	 * The ordinals double as JDBC parameter indexes, which start at 1. CAMPO_NAO_UTILIZADO takes
	 * ordinal 0 so that NUMERO_BANCO is 1 and LINHA_ARQUIVO is 12. Reordering or inserting
	 * constants shifts every bound parameter.
	 */
	public static enum CamposAgencia {
		CAMPO_NAO_UTILIZADO, NUMERO_BANCO, NUMERO_AGENCIA, NOME_AGENCIA, ENDERECO_LOGRADOURO, ENDERECO_CIDADE, ENDERECO_UF, ENDERECO_PAIS, ENDERECO_CEP, TELEFONE_AGENCIA, DATA_ABERTURA_AGENCIA, DATA_FECHAMENTO_AGENCIA, LINHA_ARQUIVO
	}

	@Inject
	private CarregarArquivoAgenciasCmd(SharedConnection sharedConnection, ErrorReportCmd errorReportCmd) throws SQLException {
		super(sharedConnection, errorReportCmd);
	}

	protected String getNomeTabela() {
		return "AGENCIA";
	}

	protected Object[] getFieldEnums() {
		return CamposAgencia.values();
	}

	@Override
	protected int getQuantidadeColunas() {
		// Matches the file fields read in convert (indexes 0 to 10). LINHA_ARQUIVO is not counted
		// because it comes from the line number, not the file.
		return 11;
	}

	@Override
	protected Agencia createDomain() {
		return new Agencia();
	}

	protected void atualizaQuantidadeLinhaTabela(int quantidadeLinha) throws SQLException {
		// Records the row count on the shared connection under the name "AGENCIAS", which differs
		// from the AGENCIA name returned by getNomeTabela.
		super.atualizaQuantidadeLinhaTabela(con, "AGENCIAS", quantidadeLinha);
	}

	@Override
	protected Agencia convert(String[] dados, int numeroLinha) {
		// NUMERO_BANCO=0,NUMERO_AGENCIA=1;NOME_AGENCIA=2;ENDERECO_LOGRADOURO=3;ENDERECO_CIDADE=4;ENDERECO_UF=5;ENDERECO_PAIS=6;ENDERECO_CEP=7;TELEFONE_AGENCIA=8;DATA_ABERTURA_AGENCIA=9;DATA_FECHAMENTO_AGENCIA=10;
		domain.setNumeroBanco(dados[0]);
		domain.setNumeroAgencia(dados[1]);
		domain.setNomeAgencia(dados[2]);
		domain.setEnderecoLogradouro(dados[3]);
		domain.setEnderecoCidade(dados[4]);
		domain.setEnderecoUf(dados[5]);
		domain.setEnderecoPais(dados[6]);
		domain.setEnderecoCep(dados[7]);
		domain.setTelefoneAgencia(dados[8]);
		domain.setDataAberturaAgencia(dados[9]);
		domain.setDataFechamentoAgencia(dados[10]);
		domain.setLinha(numeroLinha);
		return domain;

	}

	@Override
	protected void setParametros(Agencia agencia) throws SQLException, ParseException {

		// Calls need not follow enum order, since each parameter index comes from its constant's
		// ordinal. Both bank and branch numbers arrive as strings for the int helper.
		setInt(CamposAgencia.NUMERO_AGENCIA.ordinal(), agencia.getNumeroAgencia());

		setString(CamposAgencia.NOME_AGENCIA.ordinal(), agencia.getNomeAgencia());

		setInt(CamposAgencia.NUMERO_BANCO.ordinal(), agencia.getNumeroBanco());

		setString(CamposAgencia.ENDERECO_LOGRADOURO.ordinal(), agencia.getEnderecoLogradouro());

		setString(CamposAgencia.ENDERECO_CIDADE.ordinal(), agencia.getEnderecoCidade());

		setString(CamposAgencia.ENDERECO_UF.ordinal(), agencia.getEnderecoUf());

		setString(CamposAgencia.ENDERECO_PAIS.ordinal(), agencia.getEnderecoPais());

		setString(CamposAgencia.ENDERECO_CEP.ordinal(), agencia.getEnderecoCep());

		setString(CamposAgencia.TELEFONE_AGENCIA.ordinal(), agencia.getTelefoneAgencia());

		// Dates go straight to the PreparedStatement after conversion by Util.getDate, bypassing
		// the inherited set helpers.
		ps.setDate(CamposAgencia.DATA_ABERTURA_AGENCIA.ordinal(), Util.getDate(agencia.getDataAberturaAgencia()));

		ps.setDate(CamposAgencia.DATA_FECHAMENTO_AGENCIA.ordinal(), Util.getDate(agencia.getDataFechamentoAgencia()));

		// The source line number fills the last parameter, index 12.
		setLong(CamposAgencia.LINHA_ARQUIVO.ordinal(), agencia.getLinha());

	}

	@Override
	protected void validar(Agencia agencia) {

		// No check stops the others, so a single row can produce several reports.
		validarCamposObrigatorios(agencia);

		validarDataAberturaAgencia(agencia);
		validarDataFechamentoAgencia(agencia);
		validarNumeroBanco(agencia);
		validarDatas(agencia);
		validarUf(agencia);

	}

	// NUMERO_BANCO, NUMERO_AGENCIA, NOME_AGENCIA, ENDERECO_LOGRADOURO,
	// ENDERECO_CIDADE, ENDERECO_UF, ENDERECO_PAIS, ENDERECO_CEP e TELEFONE_AGENCIA (campos
	// obrigatórios).
	protected void validarCamposObrigatorios(Agencia agencia) {

		// Electoral loads require only the bank, branch number and name, so the full check is
		// skipped.
		if (context.isEleitoral()) {
			validarCamposObrigatoriosEleitoral(agencia);
			return;
		}

		// Any single empty field yields one combined error that lists all nine fields, not one
		// error per field.
		if (StringUtil.isEmpty(agencia.getNumeroBanco())
				|| StringUtil.isEmpty(agencia.getNumeroAgencia())
				|| StringUtil.isEmpty(agencia.getNomeAgencia())
				|| StringUtil.isEmpty(agencia.getEnderecoLogradouro())
				|| StringUtil.isEmpty(agencia.getEnderecoCidade())
				|| StringUtil.isEmpty(agencia.getEnderecoUf())
				|| StringUtil.isEmpty(agencia.getEnderecoPais())
				|| StringUtil.isEmpty(agencia.getEnderecoCep())
				|| StringUtil.isEmpty(agencia.getTelefoneAgencia())) {

			String camposObrigatorios = "NUMERO_BANCO, NUMERO_AGENCIA, NOME_AGENCIA, ENDERECO_LOGRADOURO, ENDERECO_CIDADE, ENDERECO_UF, ENDERECO_PAIS, ENDERECO_CEP"
					+ ", TELEFONE_AGENCIA";
			errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
					"Um dos campos obrigatórios (" + camposObrigatorios + ") não está preenchido."));
		}
	}

	protected void validarCamposObrigatoriosEleitoral(Agencia agencia) {
		
		// Three-field variant used only when context.isEleitoral() is true.
		if (StringUtil.isEmpty(agencia.getNumeroBanco())
				|| StringUtil.isEmpty(agencia.getNumeroAgencia())
				|| StringUtil.isEmpty(agencia.getNomeAgencia())) {

			String camposObrigatorios = "NUMERO_BANCO, NUMERO_AGENCIA, NOME_AGENCIA";
					
			errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
					"Um dos campos obrigatórios (" + camposObrigatorios + ") não está preenchido."));
		}
	}
	
	
	// NUMERO_BANCO (igualdade com nº do banco informado em atendimento)
	protected void validarNumeroBanco(Agencia agencia) {

		// NUMERO_BANCO (igualdade com nº do banco informado em atendimento)
		int numeroBanco = cargaInfo.getAtendimento().getNumeroBanco();

		// The comparison is numeric, so "001" in the file matches bank 1 in the atendimento. An empty
		// or non-numeric value is reported as different.
		if (!StringUtil.isNumber(agencia.getNumeroBanco()) || numeroBanco != new Integer(agencia.getNumeroBanco())) {
			// Both an empty and a differing value produce this same message.
			errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
					"NUMERO_BANCO diferente do informado em atendimento."));
		}
	}

	// Caso exista DATA_FECHAMENTO_AGENCIA, deve ser informada DATA_ABERTURA_AGENCIA e
	// DATA_FECHAMENTO_AGENCIA não pode ser anterior a DATA_ABERTURA_AGENCIA.
	protected void validarDatas(Agencia agencia) {

		if (context.isEleitoral()) {
			return;
		}

		// A closing date alone triggers the check. An opening date with no closing date passes
		// unexamined.
		if (!StringUtil.isEmpty(agencia.getDataFechamentoAgencia())) {
			if (StringUtil.isEmpty(agencia.getDataAberturaAgencia())) {
				errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
						"DATA_FECHAMENTO_AGENCIA informada, mas não há DATA_ABERTURA_AGENCIA."));
				// Returning here avoids parsing an empty opening date, which would otherwise also
				// raise the parse-error report.
				return;
			}

			try {
				// Both strings go through the inherited sdf formatter. If either fails to parse,
				// one combined message is reported. Because before() is strict, a branch that
				// closes on its opening day passes.
				Date dataAberturaAgencia = sdf.parse(agencia.getDataAberturaAgencia());
				Date dataFechamentoAgencia = sdf.parse(agencia.getDataFechamentoAgencia());

				if (dataFechamentoAgencia.before(dataAberturaAgencia)) {
					errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
							"DATA_ABERTURA_AGENCIA posterior à DATA_FECHAMENTO_AGENCIA."));
				}

			} catch (ParseException e) {
				System.out.println();
				errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
						"Data inválida nos campos DATA_ABERTURA_AGENCIA e/ou DATA_FECHAMENTO_AGENCIA."));
			}

		}

	}

	// UF do Endereço deve ser uma UF válida ou "--".
	protected void validarUf(Agencia agencia) {

		if (context.isEleitoral()) {
			return;
		}

		// A value is rejected only when Uf.get finds no match and it is not the literal "--",
		// which stands for no state. For example, "XX" is reported, while "--" is accepted.
		if (Uf.get(agencia.getEnderecoUf()) == null && !"--".equals(agencia.getEnderecoUf())) {
			errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(),
					"ENDERECO_UF:" + agencia.getEnderecoUf() + " não é uma sigla válida."));

		}
	}

	// DATA_ABERTURA_AGENCIA deve ser uma data válida
	// Critica: Se a DATA_ABERTURA_AGENCIA estiver fora do intervalo de datas válidas.
	protected void validarDataAberturaAgencia(Agencia agencia) {

		// The message is built up front but used only on failure. Empty dates are skipped here
		// because they are optional; the closing-without-opening rule lives in validarDatas.
		String msg = "A DATA_ABERTURA_AGENCIA (" + agencia.getDataAberturaAgencia() + ") é inválida ou o ano é anterior a 1900.";
		if (!StringUtil.isEmpty(agencia.getDataAberturaAgencia())) {
			if (!br.mp.mpf.asspa.client.Util.verificaData(agencia.getDataAberturaAgencia())) {
				errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(), msg));
				return;
			}

		}

	}

	// DATA_FECHAMENTO_AGENCIA deve ser uma data válida
	// Critica: Se a DATA_FECHAMENTO_AGENCIA estiver fora do intervalo de datas válidas.
	protected void validarDataFechamentoAgencia(Agencia agencia) {

		// Same rule as the opening date, applied to the closing date. The reported message embeds
		// the offending value.
		String msg = "A DATA_FECHAMENTO_AGENCIA (" + agencia.getDataFechamentoAgencia() + ") é inválida ou o ano é anterior a 1900.";
		if (!StringUtil.isEmpty(agencia.getDataFechamentoAgencia())) {
			if (!br.mp.mpf.asspa.client.Util.verificaData(agencia.getDataFechamentoAgencia())) {
				errorReportCmd.report(new ErroValidacao(agencia.getLinha(), NomeArquivo.AGENCIAS.toString(), msg));
				return;
			}

		}

	}

}
