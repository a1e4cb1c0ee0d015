/*
 * Loads the investigated-persons file into the INVESTIGADO table through the same loader hooks.
 * convert reads the nine fields of a line into one reused Investigados, mapping the person type
 * and the three yes/no fields through TipoPessoaOrigemDestino.get and SimNao.get. setParametros
 * binds by CamposInvestigados ordinal and stores those mapped fields as integer codes. validar
 * checks only the two optional leave dates, and no file line number is bound as a column.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.Investigados;
import br.mp.mpf.spea.simba.validador.domain.SimNao;
import br.mp.mpf.spea.simba.validador.domain.TipoPessoaOrigemDestino;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoInvestigadosCmd extends AbstractCarregarArquivoCmd<Investigados> {

	/**
	 * Ordinal 0 is a placeholder, so TIPO_PESSOA binds at 1 and DATA_FIM_AFASTAMENTO at 9. This
	 * order, not the order of calls in setParametros, decides each parameter's position.
	 */
	public static enum CamposInvestigados {
		CAMPO_NAO_UTILIZADO,
		TIPO_PESSOA,
		CPF_CNPJ_PESSOA,
		NOME_PESSOA,
		TEVE_RELACIONAMENTO,
		TEVE_CONTA,
		TEVE_BDV,
		OBSERVACAO,
		DATA_INICIO_AFASTAMENTO,
		DATA_FIM_AFASTAMENTO
	}

	@Inject
	public CarregarArquivoInvestigadosCmd(SharedConnection sharedConnection,
			ErrorReportCmd errorReportCmd) throws SQLException {
		super(sharedConnection, errorReportCmd);
	}

	@Override
	protected String getNomeTabela() {
		return "INVESTIGADO";
	}

	@Override
	protected Object[] getFieldEnums() {
		return CamposInvestigados.values();
	}

	@Override
	protected int getQuantidadeColunas() {
		// The nine file fields follow the enum order, so dados[i] ends up at parameter i+1; for
		// example, dados[0], the person type, binds at 1.
		return 9;
	}

	@Override
	protected Investigados createDomain() {
		return new Investigados();
	}

	@Override
	protected Investigados convert(String[] dados, int numeroLinha) {
		// Clears the single reused instance, so the returned object is overwritten by the next
		// line.
		domain.clear();
		domain.setTipoPessoa(TipoPessoaOrigemDestino.get(dados[0]));
		domain.setCpfCnpj(dados[1]);
		domain.setNomePessoa(dados[2]);
		domain.setTeveRelacionamento(SimNao.get(dados[3]));
		domain.setTeveConta(SimNao.get(dados[4]));
		domain.setTeveBdv(SimNao.get(dados[5]));
		domain.setObservacao(dados[6]);
		// Dates stay as text here; setParametros parses them with Util.getDate, and validar checks
		// the text on its own.
		domain.setDataInicioAfastamento(dados[7]);
		domain.setDataFimAfastamento(dados[8]);
		domain.setLinha(numeroLinha);
		return domain;
	}

	@Override
	protected void setParametros(Investigados investigados) throws SQLException, ParseException {
		setString(CamposInvestigados.CPF_CNPJ_PESSOA.ordinal(), investigados.getCpfCnpj());
		setString(CamposInvestigados.NOME_PESSOA.ordinal(), investigados.getNomePessoa());
		setString(CamposInvestigados.OBSERVACAO.ordinal(), investigados.getObservacao());
		setDate(CamposInvestigados.DATA_INICIO_AFASTAMENTO.ordinal(), Util.getDate(investigados.getDataInicioAfastamento()));
		setDate(CamposInvestigados.DATA_FIM_AFASTAMENTO.ordinal(), Util.getDate(investigados.getDataFimAfastamento()));
		// Each call names its ordinal, so call order does not matter. The enum-typed fields are
		// stored as their getCodigoInt() value.
		setInt(CamposInvestigados.TIPO_PESSOA.ordinal(), investigados.getTipoPessoa().getCodigoInt());
		setInt(CamposInvestigados.TEVE_RELACIONAMENTO.ordinal(), investigados.getTeveRelacionamento().getCodigoInt());
		setInt(CamposInvestigados.TEVE_CONTA.ordinal(), investigados.getTeveConta().getCodigoInt());
		setInt(CamposInvestigados.TEVE_BDV.ordinal(), investigados.getTeveBdv().getCodigoInt());
	}

	@Override
	protected void validar(Investigados investigados) {
		// The two checks are independent, so a line with both dates bad reports twice. Empty dates
		// are optional and skipped.
		validarDataInicioAfastamento(investigados);
		validarDataFimAfastamento(investigados);
	}

	protected void validarDataInicioAfastamento(Investigados investigados) {
		if (StringUtil.isEmpty(investigados.getDataInicioAfastamento())) return;
		if (!br.mp.mpf.asspa.client.Util.verificaData(investigados.getDataInicioAfastamento())) {
			// Reports against file.getName(), the name of the file being loaded, where the other
			// loaders use a NomeArquivo constant.
			errorReportCmd.report(new ErroValidacao(investigados.getLinha(), file.getName(),
					"A DATA_INICIO_AFASTAMENTO (" + investigados.getDataInicioAfastamento() + ") \u00e9 inv\u00e1lida ou o ano \u00e9 anterior a 1900."));
		}
	}

	protected void validarDataFimAfastamento(Investigados investigados) {
		if (StringUtil.isEmpty(investigados.getDataFimAfastamento())) return;
		if (!br.mp.mpf.asspa.client.Util.verificaData(investigados.getDataFimAfastamento())) {
			errorReportCmd.report(new ErroValidacao(investigados.getLinha(), file.getName(),
					"A DATA_FIM_AFASTAMENTO (" + investigados.getDataFimAfastamento() + ") \u00e9 inv\u00e1lida ou o ano \u00e9 anterior a 1900."));
		}
	}
}
