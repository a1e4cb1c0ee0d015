/*
 * Loads the origin/destination file into the ORIGEM_DESTINO table through the
 * AbstractCarregarArquivoCmd hooks. convert reads the 18 fields of a line into one reused
 * OrigemDestino, parsing keys, amounts and codes to numbers and keeping the rest as text.
 * setParametros binds every field by the ordinal of its CamposOrigemDestino constant, plus the
 * file line number. validar checks only account type, person type and identification status,
 * reporting each failure separately to ErrorReportCmd.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.domain.OrigemDestino;

import java.sql.SQLException;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoOrigemDestinoCmd extends AbstractCarregarArquivoCmd<OrigemDestino> {
	
	/**
	 * Ordinal 0 is a placeholder, so CODIGO_CHAVE_OD binds at 1 and LINHA_ARQUIVO at 19. The file
	 * fields follow the same order, so dados[i] lands at parameter i+1.
	 */
	public static enum CamposOrigemDestino {
		CAMPO_NAO_UTILIZADO,
		CODIGO_CHAVE_OD,
		CODIGO_CHAVE_EXTRATO,
		VALOR_OPERACAO,
		NUMERO_DOCUMENTO,
		NUMERO_BANCO_OD,
		NUMERO_AGENCIA_OD,
		NUMERO_CONTA_OD,
		TIPO_CONTA_OD,
		TIPO_PESSOA_OD,
		CPF_CNPJ_PESSOA_OD,
		NOME_PESSOA_OD,
		NOME_DOC_IDENTIFICACAO_OD,
		NUMERO_DOC_IDENTIFICACAO_OD,
		CODIGO_DE_BARRAS,
		NOME_ENDOSSANTE_CHEQUE,
		DOC_ENDOSSANTE_CHEQUE,
		SITUACAO_IDENTIFICACAO,
		OBSERVACAO_OD,
		LINHA_ARQUIVO
	}
	
	@Inject
	public CarregarArquivoOrigemDestinoCmd(SharedConnection sharedConnection, ErrorReportCmd errorReportCmd) throws SQLException {
		super(sharedConnection, errorReportCmd);
	}

	@Override
	protected String getNomeTabela() {
		return "ORIGEM_DESTINO";
	}

	@Override
	protected Object[] getFieldEnums() {
		return CamposOrigemDestino.values();
	}

	@Override
	protected int getQuantidadeColunas() {
		// Eighteen file fields; the nineteenth bound value is the line number that convert sets.
		return 18;
	}

	@Override
	protected OrigemDestino createDomain() {
		return new OrigemDestino();
	}

	@Override
	protected OrigemDestino convert(String[] dados, int numeroLinha) {
		domain.clear();
		// Unlike the other numbers, the key goes through the Long constructor instead of getLong
		// with its line and field name. A non-numeric or empty key throws NumberFormatException
		// directly out of convert.
		domain.setCodigoChave(new Long(dados[0]));
		domain.setCodigoChaveExtrato(getLong(dados[1], numeroLinha, "CODIGO_CHAVE_EXTRATO"));
		domain.setValorOperacao(getLong(dados[2], numeroLinha, "VALOR_OPERACAO"));
		domain.setNumeroDocumento(dados[3]);
		
		// Bank and branch are optional: an empty field is not parsed and keeps whatever value
		// clear() left.
		if (!StringUtil.isEmpty(dados[4])) {
			domain.setNumeroBanco(getInt(dados[4], numeroLinha, "NUMERO_BANCO"));
		}
		
		if (!StringUtil.isEmpty(dados[5])) {
			domain.setNumeroAgencia(getInt(dados[5], numeroLinha, "NUMERO_AGENCIA"));
		}
		
		// Account type and person type stay as text so validarTipoConta and validarTipoPessoa can
		// match them against patterns.
		domain.setNumeroConta(dados[6]);
		domain.setTipoConta(dados[7]);
		domain.setTipoPessoa(dados[8]);
		domain.setCpfCnpj(dados[9]);
		domain.setNomePessoa(dados[10]);
		domain.setNomeDocumentoIdentificacao(dados[11]);
		domain.setNumeroDocumentoIdentificacao(dados[12]);
		domain.setCodigoBarras(dados[13]);
		domain.setNomeEndossanteCheque(dados[14]);
		domain.setDocEndossanteCheque(dados[15]);
		// Parsed even when empty, and validarSituacaoIdentificacao then accepts only 0.
		domain.setSituacaoIdentificacao(getInt(dados[16], numeroLinha, "SITUACAO_IDENTIFICACAO"));
		domain.setObservacao(dados[17]);
		domain.setLinha(numeroLinha);
		return domain;
	}

	@Override
	protected void setParametros(OrigemDestino origemDestino) throws SQLException {
		// Each call names its ordinal, so the call order here can differ from the enum without
		// moving any parameter.
		setLong(CamposOrigemDestino.CODIGO_CHAVE_OD.ordinal(), origemDestino.getCodigoChave());
		setLong(CamposOrigemDestino.CODIGO_CHAVE_EXTRATO.ordinal(), origemDestino.getCodigoChaveExtrato());
		setLong(CamposOrigemDestino.VALOR_OPERACAO.ordinal(), origemDestino.getValorOperacao());
		setString(CamposOrigemDestino.NUMERO_DOCUMENTO.ordinal(), origemDestino.getNumeroDocumento());
		setString(CamposOrigemDestino.CODIGO_DE_BARRAS.ordinal(), origemDestino.getCodigoBarras());
		setString(CamposOrigemDestino.NOME_ENDOSSANTE_CHEQUE.ordinal(), origemDestino.getNomeEndossanteCheque());
		setString(CamposOrigemDestino.DOC_ENDOSSANTE_CHEQUE.ordinal(), origemDestino.getDocEndossanteCheque());
		setInt(CamposOrigemDestino.SITUACAO_IDENTIFICACAO.ordinal(), origemDestino.getSituacaoIdentificacao());
		setString(CamposOrigemDestino.OBSERVACAO_OD.ordinal(), origemDestino.getObservacao());
		setInt(CamposOrigemDestino.NUMERO_BANCO_OD.ordinal(), origemDestino.getNumeroBanco());
		setInt(CamposOrigemDestino.NUMERO_AGENCIA_OD.ordinal(), origemDestino.getNumeroAgencia());
		setString(CamposOrigemDestino.NUMERO_CONTA_OD.ordinal(), origemDestino.getNumeroConta());
		setInt(CamposOrigemDestino.TIPO_CONTA_OD.ordinal(), origemDestino.getTipoConta());
		setInt(CamposOrigemDestino.TIPO_PESSOA_OD.ordinal(), origemDestino.getTipoPessoa());
		setString(CamposOrigemDestino.CPF_CNPJ_PESSOA_OD.ordinal(), origemDestino.getCpfCnpj());
		setString(CamposOrigemDestino.NOME_PESSOA_OD.ordinal(), origemDestino.getNomePessoa());
		setString(CamposOrigemDestino.NOME_DOC_IDENTIFICACAO_OD.ordinal(), origemDestino.getNomeDocumentoIdentificacao());
		setString(CamposOrigemDestino.NUMERO_DOC_IDENTIFICACAO_OD.ordinal(), origemDestino.getNumeroDocumentoIdentificacao());
		setLong(CamposOrigemDestino.LINHA_ARQUIVO.ordinal(), origemDestino.getLinha());
	}
	
	@Override
	protected void validar(OrigemDestino origemDestino) {
		// Each check stands alone and none stops the others; empty type fields are optional and
		// skipped.
		validarTipoConta(origemDestino);
		validarTipoPessoa(origemDestino);
		validarSituacaoIdentificacao(origemDestino);
	}
	
	protected void validarTipoConta(OrigemDestino origemDestino) {
		if (StringUtil.isEmpty(origemDestino.getTipoConta())) return;
		// Whole-string match: only a single digit from 1 to 4 passes, so "12" or "5" is reported.
		if (!origemDestino.getTipoConta().matches("[1234]{1}")) {
			errorReportCmd.report(new ErroValidacao(origemDestino.getLinha(), NomeArquivo.ORIGEM_DESTINO.toString(),
					"TIPO_CONTA_OD inv\u00e1lido. Valores poss\u00edveis: 1, 2, 3 ou 4."));
		}
	}
	
	protected void validarTipoPessoa(OrigemDestino origemDestino) {
		if (StringUtil.isEmpty(origemDestino.getTipoPessoa())) return;
		// Same single-character rule, limited to 1 or 2.
		if (!origemDestino.getTipoPessoa().matches("[12]{1}")) {
			errorReportCmd.report(new ErroValidacao(origemDestino.getLinha(), NomeArquivo.ORIGEM_DESTINO.toString(),
					"TIPO_PESSOA_OD inv\u00e1lido. Valores poss\u00edveis: 1 ou 2."));
		}
	}
	
	protected void validarSituacaoIdentificacao(OrigemDestino origemDestino) {
		// Any non-zero status, such as 1, is reported; 0 is the only accepted value.
		if (origemDestino.getSituacaoIdentificacao() != 0) {
			errorReportCmd.report(new ErroValidacao(origemDestino.getLinha(), NomeArquivo.ORIGEM_DESTINO.toString(),
					"SITUACAO_IDENTIFICACAO inv\u00e1lido. Valor poss\u00edvel: 0."));
		}
	}
}
