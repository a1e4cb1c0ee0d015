/*
 * Turns each row of the titulares file into a Pessoa and binds it to the PESSOA table columns. It
 * validates the required fields, the person type, the CPF or CNPJ and the income date. convert
 * reads columns 6 to 18 of a 21-column row. It links the person to an investigado id when the
 * zero-padded CPF/CNPJ is a key of the map given through setInvestigados. The enum ordinals give
 * each value's parameter position in setParametros. Validation reports errors without throwing, so
 * one row can produce several messages.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.CpfCnpjUtil;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.domain.Pessoa;
import br.mp.mpf.spea.simba.validador.util.Util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarTabelaPessoaCmd extends AbstractCarregarArquivoCmd<Pessoa> {

    /**
     * Keys are CPF/CNPJ values left-padded with zeros to 14 characters. The map must be set before
     * loading, because convert looks up every row in it.
     */
    private Map<String, Long> investigados;

    public enum CamposPessoa {
        /**
         * CAMPO_NAO_UTILIZADO takes ordinal 0, so the first real column gets position 1, which
         * matches 1-based statement parameter positions. Reordering these constants changes which
         * column each value is bound to.
         */
        CAMPO_NAO_UTILIZADO, CODIGO_INVESTIGADO, TIPO_PESSOA, CPF_CNPJ_PESSOA, NOME_PESSOA, NOME_DOC_IDENTIFICACAO, NUMERO_DOC_IDENTIFICACAO,
        ENDERECO_LOGRADOURO, ENDERECO_CIDADE, ENDERECO_UF, ENDERECO_PAIS, ENDERECO_CEP, TELEFONE_PESSOA, VALOR_RENDA, DATA_ATUALIZACAO_RENDA,
        LINHA_ARQUIVO
    }

    @Inject
    public CarregarTabelaPessoaCmd(SharedConnection sharedConnection, ErrorReportCmd errorReportCmd) throws SQLException {
        super(sharedConnection, errorReportCmd);
    }

    @Override
    protected String getNomeTabela() {
        return "PESSOA";
    }

    @Override
    protected Object[] getFieldEnums() {
        return CamposPessoa.values();
    }

    @Override
    protected int getQuantidadeColunas() {
        // Uses the same 21-column row layout as the titularidade loader, which reads other columns
        // of the same lines.
        return 21;
    }

    @Override
    protected Pessoa createDomain() {
        return new Pessoa();
    }

    @Override
    protected Pessoa convert(String[] dados, int numeroLinha) throws SQLException {

        // The inherited domain object is cleared and refilled for each row instead of being
        // replaced, so no value from the previous row carries over.
        domain.clear();
        domain.setTipo(dados[6]);
        domain.setCpfCnpj(dados[7]);
        domain.setNome(dados[8]);
        domain.setNomeDocIdentificacao(dados[9]);
        domain.setNumeroDocIdentificacao(dados[10]);
        domain.setEnderecoLogradouro(dados[11]);
        domain.setEnderecoCidade(dados[12]);
        domain.setEnderecoUf(dados[13]);
        domain.setEnderecoPais(dados[14]);
        domain.setEnderecoCep(dados[15]);
        domain.setTelefone(dados[16]);
        // An empty income becomes null. Any other text is parsed as a double, so a non-numeric
        // value throws NumberFormatException here.
        domain.setValorRenda(StringUtil.isEmpty(dados[17]) ? null : new Double(dados[17]));
        domain.setDataAtualizacaoRenda(dados[18]);

        domain.setLinha(numeroLinha);

        // An 11-digit CPF such as 12345678909 is looked up as 00012345678909. When the key is
        // absent, the investigado code stays unset.
        Long idInvestigado = investigados.get(StringUtil.completarZerosEsquerda(domain.getCpfCnpj(), 14));

        if (idInvestigado != null) { //vincula a pessoa à inquérito
            domain.setCodigoInvestigado(idInvestigado);
        }

        return domain;
    }

    @Override
    protected void setParametros(Pessoa pessoa) throws SQLException, ParseException {
        setInt(CamposPessoa.TIPO_PESSOA.ordinal(), pessoa.getTipo());
        setString(CamposPessoa.CPF_CNPJ_PESSOA.ordinal(), pessoa.getCpfCnpj());
        setString(CamposPessoa.NOME_PESSOA.ordinal(), pessoa.getNome());
        setString(CamposPessoa.NOME_DOC_IDENTIFICACAO.ordinal(), pessoa.getNomeDocIdentificacao());
        setString(CamposPessoa.NUMERO_DOC_IDENTIFICACAO.ordinal(), pessoa.getNumeroDocIdentificacao());
        setString(CamposPessoa.ENDERECO_LOGRADOURO.ordinal(), pessoa.getEnderecoLogradouro());
        setString(CamposPessoa.ENDERECO_CIDADE.ordinal(), pessoa.getEnderecoCidade());
        setString(CamposPessoa.ENDERECO_UF.ordinal(), pessoa.getEnderecoUf());
        setString(CamposPessoa.ENDERECO_PAIS.ordinal(), pessoa.getEnderecoPais());
        setString(CamposPessoa.ENDERECO_CEP.ordinal(), pessoa.getEnderecoCep());
        setString(CamposPessoa.TELEFONE_PESSOA.ordinal(), pessoa.getTelefone());
        setDouble(CamposPessoa.VALOR_RENDA.ordinal(), pessoa.getValorRenda());
        // The income date is converted by Util.getDate and bound directly on the statement instead
        // of through a set helper.
        ps.setDate(CamposPessoa.DATA_ATUALIZACAO_RENDA.ordinal(), Util.getDate(pessoa.getDataAtualizacaoRenda()));
        setLong(CamposPessoa.LINHA_ARQUIVO.ordinal(), pessoa.getLinha());
        setLong(CamposPessoa.CODIGO_INVESTIGADO.ordinal(), pessoa.getCodigoInvestigado());
    }

    @Override
    protected void validar(Pessoa pessoa) {
        // All four checks run on every row. An empty type is therefore reported both as a missing
        // required field and as an invalid type.
        validarCamposObrigatorios(pessoa);
        validarDataAtualizacaoRenda(pessoa);
        validarCpfCnpj(pessoa);
        validarTipoPessoa(pessoa);
    }

    protected void validarCamposObrigatorios(Pessoa pessoa) {
        if           (StringUtil.isEmpty(pessoa.getTipo()) ||
                        StringUtil.isEmpty(pessoa.getCpfCnpj()) ||
                        StringUtil.isEmpty(pessoa.getNome())) {
            String camposObrigatorios = "TIPO_PESSOA, CPF_CNPJ_PESSOA, NOME_PESSOA, PESSOA_INVESTIGADA, DATA_INICIO_RELACIONAMENTO";
            errorReportCmd.report(new ErroValidacao(
                    pessoa.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "Um dos campos obrigatórios (" + camposObrigatorios + ") não está preenchido."));
        }
    }

    protected void validarCpfCnpj(Pessoa pessoa) {
        // A CPF (type 1) is validated after its leading zeros are stripped, so 00012345678909 is
        // checked as 12345678909. A CNPJ (type 2) is checked as given. Other types are left to
        // validarTipoPessoa.
        if ("1".equals(pessoa.getTipo())) {
            if (!CpfCnpjUtil.validarCpf(StringUtil.removerZerosEsquerda(pessoa.getCpfCnpj()))){
                errorReportCmd.report(new ErroValidacao(
                        pessoa.getLinha(),
                        NomeArquivo.TITULARES.toString(),
                        "O CPF_CNPJ_PESSOA: " + pessoa.getCpfCnpj() + " está inválido."));
            }

        } else if ("2".equals(pessoa.getTipo())) {
            if (!CpfCnpjUtil.validarCnpj(pessoa.getCpfCnpj())) {
                errorReportCmd.report(new ErroValidacao(
                        pessoa.getLinha(),
                        NomeArquivo.TITULARES.toString(),
                        "O CPF_CNPJ_PESSOA: " + pessoa.getCpfCnpj() + " está inválido."));
            }
        }
    }

    protected void validarTipoPessoa(Pessoa pessoa) {
        // Only the exact strings 1 and 2 pass, so empty, null or padded values such as 01 are
        // reported.
        if (!"1".equals(pessoa.getTipo()) &&
                !"2".equals(pessoa.getTipo())) {
            errorReportCmd.report(new ErroValidacao(
                    pessoa.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "Tipo de pessoa inválido. Valores possíveis: 1 e 2."));
        }
    }

    public void setInvestigados(Map<String, Long> investigados) {
        this.investigados = investigados;
    }

    protected void validarDataAtualizacaoRenda(Pessoa pessoa) {
        // The income date is optional: an empty value skips the check, and any other value must
        // pass verificaData.
        if (!StringUtil.isEmpty(pessoa.getDataAtualizacaoRenda())
                && !br.mp.mpf.asspa.client.Util.verificaData(pessoa.getDataAtualizacaoRenda())) {
            errorReportCmd.report(new ErroValidacao(
                    pessoa.getLinha(),
                    NomeArquivo.TITULARES.toString(),
                    "A DATA_ATUALIZACAO_RENDA (" + pessoa.getDataAtualizacaoRenda() + ") é inválida ou o ano é anterior a 1900."));
        }
    }

}
