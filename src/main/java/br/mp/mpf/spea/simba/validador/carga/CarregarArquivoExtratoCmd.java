/*
 * Loads the statement file into the EXTRATO table through the AbstractCarregarArquivoCmd hooks.
 * convert turns one line's fields into a reused Extrato and resolves the owning account id through
 * ContaLocalizerCmd. validar runs independent checks that report to ErrorReportCmd without
 * stopping, so one line can yield several errors. setParametros binds each field at the ordinal of
 * its CamposExtrato constant, so the enum order fixes parameter positions while convert fixes the
 * file column positions.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.Extrato;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoExtratoCmd extends AbstractCarregarArquivoCmd<Extrato> {

	/**
	 * Parameter positions for setParametros: CAMPO_NAO_UTILIZADO takes ordinal 0, so
	 * CODIGO_CHAVE_EXTRATO binds at 1 and LINHA_ARQUIVO at 12. Inserting or reordering a constant
	 * shifts every position after it.
	 */
	public static enum CamposExtrato {
		CAMPO_NAO_UTILIZADO,
		CODIGO_CHAVE_EXTRATO,
		CODIGO_CHAVE_CONTA,
		DATA_LANCAMENTO,
		NUMERO_DOCUMENTO,
		DESCRICAO_LANCAMENTO,
		TIPO_LANCAMENTO,
		VALOR_LANCAMENTO,
		NATUREZA_LANCAMENTO,
		VALOR_SALDO,
		NATUREZA_SALDO,
		LOCAL_TRANSACAO,
		LINHA_ARQUIVO
	}
	
	/**
	 * Turns the four account fields of a line, dados[1] to dados[4], into one account id; only
	 * convert uses it.
	 */
	private final ContaLocalizerCmd contaLocalizer;

	@Inject
	public CarregarArquivoExtratoCmd(ContaLocalizerCmd contaLocalizer, SharedConnection sharedConnection,
			ErrorReportCmd errorReportCmd) throws SQLException {
		super(sharedConnection, errorReportCmd);
		this.contaLocalizer = contaLocalizer;
	}
	
	@Override
	protected String getNomeTabela() {
		return "EXTRATO";
	}

	@Override
	protected Object[] getFieldEnums() {
		return CamposExtrato.values();
	}

	@Override
	protected int getQuantidadeColunas() {
		// A line holds 14 fields: the key, four account fields and nine statement fields. Only 12
		// are bound because the four account fields collapse into one id.
		return 14;
	}

	@Override
	protected Extrato createDomain() {
		return new Extrato();
	}

	@Override
	protected Extrato convert(String[] dados, int numeroLinha) {
		// domain is one object reused for every line, so clear() drops the previous line's values
		// and callers must not keep the returned reference across lines.
		domain.clear();
		// File positions differ from enum positions: dados[0] is the statement key, dados[1..4]
		// identify the account, and dados[5..13] hold the remaining fields in file order.
		domain.setCodigoChave(getLong(dados[0], numeroLinha, "CODIGO_CHAVE_EXTRATO"));		
		domain.setData(dados[5]);
		domain.setNumeroDocumento(dados[6]);
		domain.setDescricao(dados[7]);
		domain.setTipoLancamento(getInt(dados[8], numeroLinha, "TIPO_LANCAMENTO"));
		domain.setValor(getLong(dados[9], numeroLinha, "VALOR_LANCAMENTO"));
		domain.setNaturezaLancamento(dados[10]);
		domain.setValorSaldo(getLong(dados[11], numeroLinha, "VALOR_SALDO"));
		domain.setNaturezaSaldo(dados[12]);
		domain.setLocalTransacao(dados[13]);
		domain.setLinha(numeroLinha);
		
		// Whatever id the lookup returns is stored even when no account matched; validarIdConta
		// then reports any id of zero or below.
		long idConta = this.contaLocalizer.findIdConta(dados[1], dados[2], dados[3], dados[4]);
		domain.setIdConta(idConta);
		return domain;
	}

	@Override
	protected void setParametros(Extrato extrato) throws SQLException, ParseException {
		setLong(CamposExtrato.CODIGO_CHAVE_EXTRATO.ordinal(), extrato.getCodigoChave());
		setLong(CamposExtrato.CODIGO_CHAVE_CONTA.ordinal(), extrato.getIdConta());
		setDate(CamposExtrato.DATA_LANCAMENTO.ordinal(), Util.getDate(extrato.getData()));
		setString(CamposExtrato.NUMERO_DOCUMENTO.ordinal(), extrato.getNumeroDocumento());
		setString(CamposExtrato.DESCRICAO_LANCAMENTO.ordinal(), extrato.getDescricao());
		setInt(CamposExtrato.TIPO_LANCAMENTO.ordinal(), extrato.getTipoLancamento());
		setLong(CamposExtrato.VALOR_LANCAMENTO.ordinal(), extrato.getValor());
		setString(CamposExtrato.NATUREZA_LANCAMENTO.ordinal(), extrato.getNaturezaLancamento());
		setLong(CamposExtrato.VALOR_SALDO.ordinal(), extrato.getValorSaldo());
		setString(CamposExtrato.NATUREZA_SALDO.ordinal(), extrato.getNaturezaSaldo());
		setString(CamposExtrato.LOCAL_TRANSACAO.ordinal(), extrato.getLocalTransacao());
		setLong(CamposExtrato.LINHA_ARQUIVO.ordinal(), extrato.getLinha());
	}
	
	@Override
	protected void validar(Extrato extrato) {
		// No check returns early, so a line with an empty date and a nature of X reports two
		// errors. The format checks skip null or empty values so these are not reported twice.
		validarIdConta(extrato);
		validarCamposObrigatorios(extrato);
		validarDataLancamento(extrato);
		validarNaturezaLancamento(extrato);
		validarNaturezaSaldo(extrato);
		validarTipoLancamentoCredito(extrato);
		validarTipoLancamentoDebito(extrato);
		validarTipoLancamentoAsterisco(extrato);
		validarLancamentoSaldoNegativo(extrato);
	}
	
	protected void validarIdConta(Extrato extrato) {
		if (extrato.getIdConta() <= 0) {
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"Conta n\u00e3o localizada no arquivo de CONTAS."));
		}
	}
	
	/**
	 * Only the three text fields are tested for emptiness and the two natures for null. An empty
	 * nature passes here and is caught by the pattern checks instead.
	 */
	protected void validarCamposObrigatorios(Extrato extrato) {
		if (StringUtil.isEmpty(extrato.getData())
				|| StringUtil.isEmpty(extrato.getNumeroDocumento())
				|| StringUtil.isEmpty(extrato.getDescricao())
				|| extrato.getNaturezaLancamento() == null
				|| extrato.getNaturezaSaldo() == null) {
			String camposObrigatorios = "DATA_LANCAMENTO, NUMERO_DOCUMENTO, DESCRICAO_LANCAMENTO, TIPO_LANCAMENTO, VALOR_LANCAMENTO, NATUREZA_LANCAMENTO, VALOR_SALDO, NATUREZA_SALDO";
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"Um dos campos obrigat\u00f3rios (" + camposObrigatorios + ") n\u00e3o est\u00e1 preenchido."));
		}
	}
	
	protected void validarNaturezaLancamento(Extrato extrato) {
		if (extrato.getNaturezaLancamento() == null) return;
		// matches needs the whole string to fit, so only a single C, D or * passes; "CD" or an
		// empty string is reported.
		if (!extrato.getNaturezaLancamento().matches("[CD\\*]{1}")) {
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"Natureza de Lancamento inv\u00e1lida. Valores poss\u00edveis: C, D e *(asterisco)."));
		}
	}
	
	protected void validarNaturezaSaldo(Extrato extrato) {
		if (extrato.getNaturezaSaldo() == null) return;
		if (!extrato.getNaturezaSaldo().matches("[CD]{1}")) {
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"Natureza de saldo inv\u00e1lida. Valores poss\u00edveis: C e D."));
		}
	}
	
	/**
	 * Runs only when the nature is exactly C. A line whose nature is invalid therefore gets no
	 * TIPO_LANCAMENTO error from this method or its two siblings.
	 */
	protected void validarTipoLancamentoCredito(Extrato extrato) {
		if ("C".equals(extrato.getNaturezaLancamento())) {
			int tipoLancamento = extrato.getTipoLancamento();
			if (validarCnabCredito(tipoLancamento)) {
				errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
						"TIPO_LANCAMENTO inv\u00e1lido para NATUREZA_LANCAMENTO='C'. Veja tabela CNAB-240."));
			}
		}
	}
	
	protected void validarTipoLancamentoDebito(Extrato extrato) {
		if ("D".equals(extrato.getNaturezaLancamento())) {
			int tipoLancamento = extrato.getTipoLancamento();
			if (validarCnabDebito(tipoLancamento)) {
				errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
						"TIPO_LANCAMENTO inv\u00e1lido para NATUREZA_LANCAMENTO='D'. Veja tabela CNAB-240."));
			}
		}
	}
	
	protected void validarTipoLancamentoAsterisco(Extrato extrato) {
		if ("*".equals(extrato.getNaturezaLancamento())) {
			int tipoLancamento = extrato.getTipoLancamento();
			if (validarCnabCreditoDebito(tipoLancamento)) {
				errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
						"TIPO_LANCAMENTO inv\u00e1lido para NATUREZA_LANCAMENTO='*'. Veja tabela CNAB-240."));
			}
		}
	}
	
	// Os metodos validarCnab* retornam true quando o codigo e invalido
	protected boolean validarCnabCredito(int cnab) {
		// Valid credit codes are 201 to 220 plus 999: 210 gives false, 221 gives true and 999
		// gives false.
		return (cnab < 201 || cnab > 220) && cnab != 999;
	}
	
	protected boolean validarCnabDebito(int cnab) {
		// Valid debit codes are 101 to 123 except 116, plus 999: 110 gives false, while 116 and
		// 124 give true.
		return (cnab < 101 || cnab > 123 || cnab == 116) && cnab != 999;
	}
	
	protected boolean validarCnabCreditoDebito(int cnab) {
		// Accepts either range, still excluding 116, plus 999. For 210 the two-range test is false
		// and 210 is not 116, giving false. For 116 the cnab == 116 branch gives true, so it is
		// reported.
		return ((cnab < 101 || cnab > 123) && (cnab < 201 || cnab > 220) || cnab == 116) && cnab != 999;
	}
	
	protected void validarLancamentoSaldoNegativo(Extrato extrato) {
		// Zero passes for both values, and one error covers the case where both are negative.
		if (extrato.getValor() < 0L || extrato.getValorSaldo() < 0L) {
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"VALOR_LANCAMENTO e VALOR_SALDO n\u00e3o podem ser negativos."));
		}
	}
	
	protected void validarDataLancamento(Extrato extrato) {
		// Empty dates are already reported by validarCamposObrigatorios, so they are skipped here.
		if (StringUtil.isEmpty(extrato.getData())) return;
		if (!br.mp.mpf.asspa.client.Util.verificaData(extrato.getData())) {
			errorReportCmd.report(new ErroValidacao(extrato.getLinha(), NomeArquivo.EXTRATO.toString(),
					"A DATA_LANCAMENTO (" + extrato.getData() + ") \u00e9 inv\u00e1lida ou o ano \u00e9 anterior a 1900."));
		}
	}
}
