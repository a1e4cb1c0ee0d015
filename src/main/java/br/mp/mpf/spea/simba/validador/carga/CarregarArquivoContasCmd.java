/*
 * Supplies the account-specific parts of the generic loader in AbstractCarregarArquivoCmd: the
 * target table CONTA, the column enum and count, how a row of split fields becomes a Conta, how it
 * is bound to the insert, and how it is validated. convert resolves the bank and agency pair to an
 * agency key through AgenciaLocalizerCmd and throws when none exists. validar runs five checks
 * that report problems through errorReportCmd instead of throwing.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.Conta;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoContasCmd extends AbstractCarregarArquivoCmd<Conta> {
	/**
	 * Ordinals serve as 1-based parameter indexes, so CAMPO_NAO_UTILIZADO pads slot 0.
	 * LINHA_ARQUIVO, at ordinal 7, matches the column count returned by getQuantidadeColunas.
	 */
	public enum CamposConta {
		CAMPO_NAO_UTILIZADO,
		CODIGO_CHAVE_AGENCIA,
		TIPO_CONTA,
		NUMERO_CONTA,
		DATA_ABERTURA_CONTA,
		DATA_ENCERRAMENTO_CONTA,
		MOVIMENTACAO_CONTA,
		LINHA_ARQUIVO
	}

	/**
	 * Maps a bank number and agency number to the agency's key, returning -1 when there is no
	 * match.
	 */
	private final AgenciaLocalizerCmd agenciaLocalizer;

	@Inject
	public CarregarArquivoContasCmd(AgenciaLocalizerCmd agenciaLocalizer, SharedConnection sharedConnection, ErrorReportCmd errorReportCmd) throws SQLException {
		super(sharedConnection, errorReportCmd);
		this.agenciaLocalizer = agenciaLocalizer;
	}

	@Override
	protected String getNomeTabela() {
		return "CONTA";
	}

	@Override
	protected Object[] getFieldEnums() {
		return CamposConta.values();
	}

	/**
	 * Must equal the number of bound parameters in setParametros, which is seven.
	 */
	@Override
	protected int getQuantidadeColunas() {
		return 7;
	}

	@Override
	protected Conta createDomain() {
		return new Conta();
	}

	@Override
	protected void atualizaQuantidadeLinhaTabela(int quantidadeLinha) throws SQLException {
		super.atualizaQuantidadeLinhaTabela(con, "CONTAS", quantidadeLinha);
	}

	/**
	 * The inherited domain object is cleared and refilled on every call, so values from one row do
	 * not leak into the next. Bank and agency are read as two input fields but stored as the
	 * single CODIGO_CHAVE_AGENCIA key. Rows with fewer than seven fields throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected Conta convert(String[] dados, int numeroLinha) throws SQLException {
		// NUMERO_BANCO, NUMERO_AGENCIA, NUMERO_CONTA, TIPO_CONTA, DATA_ABERTURA_CONTA, DATA_FECHAMENTO_CONTA, MOVIMENTACAO_CONTA

		domain.clear();
		domain.setNumeroBanco(dados[0]);
		domain.setNumeroAgencia(dados[1]);
		domain.setNumeroConta(dados[2]);
		domain.setTipoConta(dados[3]);
		domain.setDataAberturaConta(dados[4]);
		domain.setDataFechamentoConta(dados[5]);
		domain.setMovimentacaoConta(dados[6]);
		domain.setLinha(numeroLinha);

		long idAgencia = agenciaLocalizer.findIdAgencia(domain.getNumeroBanco(), domain.getNumeroAgencia());

		// An unknown agency aborts with a NegocioException rather than being reported as a
		// validation error.
		if (idAgencia == -1) {
			throw new NegocioException("Agencia n\u00e3o localizada. Banco: " + domain.getNumeroBanco() + " Agencia: " + domain.getNumeroAgencia());
		}

		domain.setIdAgencia(idAgencia);

		return domain;
	}

	@Override
	protected void setParametros(Conta conta) throws SQLException, ParseException {
		setLong(CamposConta.CODIGO_CHAVE_AGENCIA.ordinal(), conta.getIdAgencia());
		setInt(CamposConta.TIPO_CONTA.ordinal(), conta.getTipoConta());
		setString(CamposConta.NUMERO_CONTA.ordinal(), conta.getNumeroConta());
		setDate(CamposConta.DATA_ABERTURA_CONTA.ordinal(), Util.getDate(conta.getDataAberturaConta()));
		setDate(CamposConta.DATA_ENCERRAMENTO_CONTA.ordinal(), Util.getDate(conta.getDataFechamentoConta()));
		setInt(CamposConta.MOVIMENTACAO_CONTA.ordinal(), conta.getMovimentacaoConta());
		setLong(CamposConta.LINHA_ARQUIVO.ordinal(), conta.getLinha());
	}

	/**
	 * Each check reports independently, so one row can produce several errors.
	 */
	@Override
	protected void validar(Conta conta) {
		validarCamposObrigatorios(conta);
		validarDataAberturaConta(conta);
		validarDataEncerramentoConta(conta);
		validarTipoConta(conta);
		validarMovimentacaoConta(conta);
	}

	/**
	 * One error is reported per row when any of the four checked fields is empty.
	 */
	protected void validarCamposObrigatorios(Conta conta) {
		if (StringUtil.isEmpty(conta.getNumeroBanco())
				|| StringUtil.isEmpty(conta.getNumeroConta())
				|| StringUtil.isEmpty(conta.getTipoConta())
				|| StringUtil.isEmpty(conta.getMovimentacaoConta())) {
			String camposObrigatorios = "NUMERO_CONTA, TIPO_CONTA, MOVIMENTACAO_CONTA";
			errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
					"Um dos campos obrigat\u00f3rios (" + camposObrigatorios + ") n\u00e3o est\u00e1 preenchido."));
		}
	}

	/**
	 * Only 1 to 4 are accepted. For example, "5" fails the range check and "x" fails parsing. An
	 * empty value both fails here and trips the required-field check.
	 */
	protected void validarTipoConta(Conta conta) {
		try {
			int tipoConta = Integer.valueOf(conta.getTipoConta());
			if (tipoConta < 1 || tipoConta > 4) {
				errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
						"Tipo de conta inv\u00e1lido. Valores poss\u00edveis: 1, 2, 3 e 4."));
			}
		} catch (NumberFormatException e) {
			errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
					"Tipo de conta inv\u00e1lido. Valores poss\u00edveis: 1, 2, 3 e 4."));
		}
	}

	/**
	 * Only 1 to 3 are accepted. Non-numeric or empty text is caught as NumberFormatException and
	 * reported with the same message.
	 */
	protected void validarMovimentacaoConta(Conta conta) {
		try {
			int movimentacaoConta = Integer.valueOf(conta.getMovimentacaoConta());
			if (movimentacaoConta < 1 || movimentacaoConta > 3) {
				errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
						"Movimenta\u00e7\u00e3o de Conta inv\u00e1lido. Valores poss\u00edveis: 1, 2 e 3"));
			}
		} catch (NumberFormatException e) {
			errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
					"Movimenta\u00e7\u00e3o de Conta inv\u00e1lido. Valores poss\u00edveis: 1, 2 e 3"));
		}
	}

	/**
	 * An empty opening date is allowed. A non-empty one is reported when verificaData returns
	 * false.
	 */
	protected void validarDataAberturaConta(Conta conta) {
		if (!StringUtil.isEmpty(conta.getDataAberturaConta())
				&& !br.mp.mpf.asspa.client.Util.verificaData(conta.getDataAberturaConta())) {
			errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
					"A DATA_ABERTURA_CONTA (" + conta.getDataAberturaConta() + ") \u00e9 inv\u00e1lida ou o ano \u00e9 anterior a 1900."));
		}
	}

	/**
	 * Same rule as the opening date: empty passes, and a non-empty value must satisfy
	 * verificaData.
	 */
	protected void validarDataEncerramentoConta(Conta conta) {
		if (!StringUtil.isEmpty(conta.getDataFechamentoConta())
				&& !br.mp.mpf.asspa.client.Util.verificaData(conta.getDataFechamentoConta())) {
			errorReportCmd.report(new ErroValidacao(conta.getLinha(), NomeArquivo.CONTAS.toString(),
					"A DATA_ENCERRAMENTO_CONTA (" + conta.getDataFechamentoConta() + ") \u00e9 inv\u00e1lida ou o ano \u00e9 anterior a 1900."));
		}
	}
}
