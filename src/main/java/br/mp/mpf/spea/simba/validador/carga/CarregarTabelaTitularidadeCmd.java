/*
 * Turns each row of the titulares file into a Titularidade that links an account and a person,
 * then binds it to the TITULARIDADE columns. convert reads columns 0 to 5 and 19 to 20 of the
 * 21-column row. The first four columns locate the account id. The person id is found by the row's
 * line number, so the person pass over the same file must run first. A row whose account or person
 * cannot be found throws NegocioException. The validar checks only report errors, so one row can
 * collect several messages about required fields, titular type, the investigated flag and
 * relationship dates.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.domain.Titularidade;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarTabelaTitularidadeCmd extends AbstractCarregarArquivoCmd<Titularidade> {

    /**
     * These resolve the ids of rows already stored. A result of -1 means no match, and convert
     * turns that into an exception.
     */
    private final ContaLocalizerCmd contaLocalizer;
    private final PessoaLocalizerCmd pessoaLocalizer;

    public enum CamposTitularidade {
        /**
         * Ordinal 0 is a placeholder, so CODIGO_CHAVE_PESSOA binds at position 1. The order of
         * these constants fixes each value's parameter position.
         */
        CAMPO_NAO_UTILIZADO, CODIGO_CHAVE_PESSOA, CODIGO_CHAVE_CONTA, TIPO_TITULAR, PESSOA_INVESTIGADA,
        DATA_INICIO_RELACIONAMENTO, DATA_FIM_RELACIONAMENTO, LINHA_ARQUIVO
    }

    @Inject
    public CarregarTabelaTitularidadeCmd(SharedConnection sharedConnection, ErrorReportCmd errorReportCmd,
                                         ContaLocalizerCmd contaLocalizer, PessoaLocalizerCmd pessoaLocalizer) throws SQLException {
        super(sharedConnection, errorReportCmd);
        this.contaLocalizer = contaLocalizer;
        this.pessoaLocalizer = pessoaLocalizer;
    }

    @Override
    protected String getNomeTabela() {
        return "TITULARIDADE";
    }

    @Override
    protected Object[] getFieldEnums() {
        return CamposTitularidade.values();
    }

    @Override
    protected int getQuantidadeColunas() {
        return 21;
    }

    @Override
    protected Titularidade createDomain() {
        return new Titularidade();
    }

    @Override
    protected void atualizaQuantidadeLinhaTabela(int quantidadeLinha) throws SQLException {
        // Records the row count under the name TITULARES instead of this loader's table name,
        // using the inherited connection.
        super.atualizaQuantidadeLinhaTabela(con, "TITULARES", quantidadeLinha);
    }

    @Override
    protected Titularidade convert(String[] dados, int numeroLinha) throws SQLException {
        // Clears the reused domain object so values from the previous row do not leak into this
        // one.
        domain.clear();
        domain.setTipo(dados[4]);
        domain.setPessoaInvestigada(dados[5]);
        // Columns 19 and 20 come after columns 6 to 18, which the person loader reads from the
        // same line.
        domain.setDataInicioRelacionamento(dados[19]);
        domain.setDataFimRelacionamento(dados[20]);
        domain.setLinha(numeroLinha);

        String numeroBanco = dados[0];
        String numeroAgencia = dados[1];
        String numeroConta = dados[2];
        String tipoConta = dados[3];

        // Bank, agency, account number and account type together identify the account.
        long idConta = contaLocalizer.findIdConta(numeroBanco, numeroAgencia, numeroConta, tipoConta);

        // An unknown account stops the conversion of this row with an exception rather than a
        // reported validation error.
        if (idConta == -1){
            throw new NegocioException(
                "Conta não localizada. Banco: " + numeroBanco + " Agencia: " + numeroAgencia + " Conta: " + numeroConta + " TipoConta: " + tipoConta);
        }

        domain.setIdConta(idConta);

        // The person is matched by line number. This relies on the PESSOA rows from the same file
        // having been stored with their LINHA_ARQUIVO.
        long idPessoa = pessoaLocalizer.findIdPessoa(numeroLinha);

        if (idPessoa == -1){
            throw new NegocioException("Pessoa não localizada. Linha: " + numeroLinha);
        }

        domain.setIdPessoa(idPessoa);

        return domain;
    }

    @Override
    protected void setParametros(Titularidade titularidade) throws SQLException, ParseException {
        setLong(CamposTitularidade.CODIGO_CHAVE_PESSOA.ordinal(), titularidade.getIdPessoa());
        setLong(CamposTitularidade.CODIGO_CHAVE_CONTA.ordinal(), titularidade.getIdConta());
        setString(CamposTitularidade.TIPO_TITULAR.ordinal(), titularidade.getTipo());
        // The flag is passed as text to setInt; validarPessoaInvestigada limits it to 0 or 1.
        setInt(CamposTitularidade.PESSOA_INVESTIGADA.ordinal(), titularidade.getPessoaInvestigada());
        ps.setDate(CamposTitularidade.DATA_INICIO_RELACIONAMENTO.ordinal(), Util.getDate(titularidade.getDataInicioRelacionamento()));
        ps.setDate(CamposTitularidade.DATA_FIM_RELACIONAMENTO.ordinal(), Util.getDate(titularidade.getDataFimRelacionamento()));
        setLong(CamposTitularidade.LINHA_ARQUIVO.ordinal(), titularidade.getLinha());
    }

    @Override
    protected void validar(Titularidade titularidade) {
        // Every check runs on every row. A bad start date can therefore be reported both by
        // validarDataInicioRelacionamento and by validarDatasRelacionamento.
        validarCamposObrigatorios(titularidade);
        validarDataInicioRelacionamento(titularidade);
        validarDataFimRelacionamento(titularidade);
        validarTipoTitular(titularidade);
        validarPessoaInvestigada(titularidade);
        validarDatasRelacionamento(titularidade);
    }

    protected void validarCamposObrigatorios(Titularidade titularidade){
        // In the eleitoral context, validarCamposObrigatoriosEleitoral decides instead. Either
        // path requires the titular type, the investigated flag and the start date to be
        // non-empty.
        if (context.isEleitoral()) {
            validarCamposObrigatoriosEleitoral(titularidade);
            return;
        }
        if (StringUtil.isEmpty(titularidade.getTipo())  ||
            StringUtil.isEmpty(titularidade.getDataInicioRelacionamento()) ||
            StringUtil.isEmpty(titularidade.getPessoaInvestigada())) {
            String camposObrigatorios = "TIPO_PESSOA, CPF_CNPJ_PESSOA, NOME_PESSOA, PESSOA_INVESTIGADA, DATA_INICIO_RELACIONAMENTO";
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "Um dos campos obrigatórios (" + camposObrigatorios + ") não está preenchido."));
        }
    }

    protected void validarCamposObrigatoriosEleitoral(Titularidade titularidade){
        if (StringUtil.isEmpty(titularidade.getTipo()) ||
                StringUtil.isEmpty(titularidade.getPessoaInvestigada()) ||
                StringUtil.isEmpty(titularidade.getDataInicioRelacionamento()) ) {
            String camposObrigatorios = "TIPO_PESSOA, CPF_CNPJ_PESSOA, NOME_PESSOA, PESSOA_INVESTIGADA, DATA_INICIO_RELACIONAMENTO";
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "Um dos campos obrigatórios (" + camposObrigatorios + ") não está preenchido."));
        }
    }

    protected void validarTipoTitular(Titularidade titularidade){
        if (!StringUtil.isEmpty(titularidade.getTipo())) {
            String tipoTitular = titularidade.getTipo();

            // matches needs the whole string to fit, so only one character from T, 1 to 9, R, L, P
            // or O passes; "10", "t" and "TT" fail. Empty values are skipped because the
            // required-field check reports them.
            if (!tipoTitular.matches("[T1-9RLPO]{1}")) {
                errorReportCmd.report(new ErroValidacao(
                        titularidade.getLinha(),
                        NomeArquivo.TITULARES.toString(),
                        "Tipo de titular inválido. Valores possíveis: T, 1 até 9, R, L, P e O."));
            }
        }
    }

    protected void validarPessoaInvestigada(Titularidade titularidade){
        if (!StringUtil.isEmpty(titularidade.getPessoaInvestigada())) {
            String tipoTitular = titularidade.getPessoaInvestigada();

            // Only the single-character strings 0 or 1 pass; "00" or "2" are reported.
            if (!tipoTitular.matches("[01]{1}")) {
                errorReportCmd.report(new ErroValidacao(
                        titularidade.getLinha(),
                        NomeArquivo.TITULARES.toString(),
                        "Tipo de conta investigada inválido. Valores possíveis: 0 e 1."));
            }
        }
    }

    protected void validarDatasRelacionamento(Titularidade titularidade){

        Date dataInicioRelacionamento = null;
        Date dataFimRelacionamento = null;

        try{
            // Any exception from parsing the start date is reported as an invalid date. The date
            // then stays null, so the later order comparison is skipped.
            dataInicioRelacionamento = sdf.parse(titularidade.getDataInicioRelacionamento());
        }catch (Exception e){
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "A DATA_INICIO_RELACIONAMENTO é inválida."));
        }

        try {
            // The end date is optional: when it is empty the method returns before parsing, and no
            // order comparison is made.
            if(StringUtil.isEmpty(titularidade.getDataFimRelacionamento())){
                return;
            }
            dataFimRelacionamento = sdf.parse(titularidade.getDataFimRelacionamento());
        } catch (Exception e) {
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "A DATA_FIM_RELACIONAMENTO é inválida."));
        }

        if (dataFimRelacionamento != null && dataInicioRelacionamento != null) {
            // before is strict, so equal start and end dates are accepted, while an end date one
            // day earlier than the start is reported.
            if (dataFimRelacionamento.before(dataInicioRelacionamento)) {
                errorReportCmd.report(new ErroValidacao(
                        titularidade.getLinha(),
                        NomeArquivo.TITULARES.toString(),
                        "A DATA_INICIO_RELACIONAMENTO (" + titularidade.getDataInicioRelacionamento() + ") é posterior a DATA_FIM_RELACIONAMENTO (" + titularidade.getDataFimRelacionamento() + ")."));
            }
        }
    }

    protected void validarDataInicioRelacionamento(Titularidade titularidade) {
        // An empty start date skips this check, because emptiness is reported by the
        // required-field check.
        if (!StringUtil.isEmpty(titularidade.getDataInicioRelacionamento())
                && !br.mp.mpf.asspa.client.Util.verificaData(titularidade.getDataInicioRelacionamento())) {
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "A DATA_INICIO_RELACIONAMENTO (" + titularidade.getDataInicioRelacionamento() + ") é inválida ou o ano é anterior a 1900."));
        }
    }

    protected void validarDataFimRelacionamento(Titularidade titularidade) {
        // The end date is optional; only a non-empty value must pass verificaData.
        if (!StringUtil.isEmpty(titularidade.getDataFimRelacionamento())
                && !br.mp.mpf.asspa.client.Util.verificaData(titularidade.getDataFimRelacionamento())) {
            errorReportCmd.report(new ErroValidacao(
                    titularidade.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "A DATA_FIM_RELACIONAMENTO (" + titularidade.getDataFimRelacionamento() + ") é inválida ou o ano é anterior a 1900."));
        }
    }
}
