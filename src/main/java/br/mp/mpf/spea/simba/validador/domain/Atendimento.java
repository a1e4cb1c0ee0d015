/*
 * Carries the data of one attendance of a case as a plain bean: identifiers, bank, responsible
 * employee, court order details, the machine and validator version, and per-file hashes and line
 * counts. Getters and setters store and return values as given, with no parsing, trimming or
 * validation, so dates and numbers held as String keep whatever text was set. Primitive fields
 * default to zero, while the wrapper-typed ones (numeroAtendimento and the five line counts) start
 * as null and so can express "not set".
 */
package br.mp.mpf.spea.simba.validador.domain;

public class Atendimento {

    /**
     * Primitive long, so an instance that was never assigned an id reports 0 rather than null.
     */
    private long id;
    private String numeroCaso;
    /**
     * Held as int here, while Conta keeps its bank number as a String; an int cannot keep leading
     * zeros, so the text "001" would be held as 1.
     */
    private int numeroBanco;
    private String nomeBanco;
    private String nomeBancoAtendimento;
    /**
     * Stored as text; this class enforces no date format.
     */
    private String dataGeracaoArquivo;
    private String nomeFuncionarioResponsavel;
    private String telefoneFuncionarioResponsavel;
    private String emailFuncionarioResponsavel;
    /**
     * The start and end of the period are kept as two independent strings; this class does not
     * relate them.
     */
    private String dataInicioAfastamento;
    private String dataFimAfastamento;
    private String numeroCorreioBacen;
    private String numeroOficio;
    private String dataOficio;
    /**
     * Kept as text, so any separators in the process number are kept exactly as set.
     */
    private String numeroProcesso;
    private String nomeTribunal;
    private String numeroVara;
    private String nomeMagistrado;
    private String cargoMagistrado;
    private String descricaoConteudo;
    /**
     * Stored as given; this class does not read the host name itself.
     */
    private String nomeComputador;
    /**
     * Integer wrapper, so null keeps an attendance number that was never set apart from a number
     * 0.
     */
    private Integer numeroAtendimento;
    /**
     * Kept as text next to numeroCaso; this class neither computes nor checks it.
     */
    private String digitoVerificadorCaso;
    private String versaoValidador;
    /**
     * The five hash slots are numbered like the codes GerarHashArquivosCmd passes to the
     * controller (1 agencias, 2 contas, 3 titulares, 4 extrato, 5 origemDestino); this class only
     * stores the strings.
     */
    private String hashArquivo1;
    private String hashArquivo2;
    private String hashArquivo3;
    private String hashArquivo4;
    private String hashArquivo5;
    /**
     * Line counts use the same numbering 1 to 5 and are Long, so an unset count (null) stays
     * distinct from a file counted with 0 lines.
     */
    private Long linhasArquivo1;
    private Long linhasArquivo2;
    private Long linhasArquivo3;
    private Long linhasArquivo4;
    private Long linhasArquivo5;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumeroCaso() {
        return numeroCaso;
    }

    public void setNumeroCaso(String numeroCaso) {
        this.numeroCaso = numeroCaso;
    }

    /**
     * Returns 0 when never set, since the field is a primitive int.
     */
    public int getNumeroBanco() {
        return numeroBanco;
    }

    public void setNumeroBanco(int numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public String getNomeBancoAtendimento() {
        return nomeBancoAtendimento;
    }

    public void setNomeBancoAtendimento(String nomeBancoAtendimento) {
        this.nomeBancoAtendimento = nomeBancoAtendimento;
    }

    public String getDataGeracaoArquivo() {
        return dataGeracaoArquivo;
    }

    public void setDataGeracaoArquivo(String dataGeracaoArquivo) {
        this.dataGeracaoArquivo = dataGeracaoArquivo;
    }

    public String getNomeFuncionarioResponsavel() {
        return nomeFuncionarioResponsavel;
    }

    public void setNomeFuncionarioResponsavel(String nomeFuncionarioResponsavel) {
        this.nomeFuncionarioResponsavel = nomeFuncionarioResponsavel;
    }

    public String getTelefoneFuncionarioResponsavel() {
        return telefoneFuncionarioResponsavel;
    }

    public void setTelefoneFuncionarioResponsavel(String telefoneFuncionarioResponsavel) {
        this.telefoneFuncionarioResponsavel = telefoneFuncionarioResponsavel;
    }

    public String getEmailFuncionarioResponsavel() {
        return emailFuncionarioResponsavel;
    }

    public void setEmailFuncionarioResponsavel(String emailFuncionarioResponsavel) {
        this.emailFuncionarioResponsavel = emailFuncionarioResponsavel;
    }

    public String getDataInicioAfastamento() {
        return dataInicioAfastamento;
    }

    public void setDataInicioAfastamento(String dataInicioAfastamento) {
        this.dataInicioAfastamento = dataInicioAfastamento;
    }

    public String getDataFimAfastamento() {
        return dataFimAfastamento;
    }

    public void setDataFimAfastamento(String dataFimAfastamento) {
        this.dataFimAfastamento = dataFimAfastamento;
    }

    public String getNumeroCorreioBacen() {
        return numeroCorreioBacen;
    }

    public void setNumeroCorreioBacen(String numeroCorreioBacen) {
        this.numeroCorreioBacen = numeroCorreioBacen;
    }

    public String getNumeroOficio() {
        return numeroOficio;
    }

    public void setNumeroOficio(String numeroOficio) {
        this.numeroOficio = numeroOficio;
    }

    public String getDataOficio() {
        return dataOficio;
    }

    public void setDataOficio(String dataOficio) {
        this.dataOficio = dataOficio;
    }

    public String getNumeroProcesso() {
        return numeroProcesso;
    }

    public void setNumeroProcesso(String numeroProcesso) {
        this.numeroProcesso = numeroProcesso;
    }

    public String getNomeTribunal() {
        return nomeTribunal;
    }

    public void setNomeTribunal(String nomeTribunal) {
        this.nomeTribunal = nomeTribunal;
    }

    public String getNumeroVara() {
        return numeroVara;
    }

    public void setNumeroVara(String numeroVara) {
        this.numeroVara = numeroVara;
    }

    public String getNomeMagistrado() {
        return nomeMagistrado;
    }

    public void setNomeMagistrado(String nomeMagistrado) {
        this.nomeMagistrado = nomeMagistrado;
    }

    public String getCargoMagistrado() {
        return cargoMagistrado;
    }

    public void setCargoMagistrado(String cargoMagistrado) {
        this.cargoMagistrado = cargoMagistrado;
    }

    public String getDescricaoConteudo() {
        return descricaoConteudo;
    }

    public void setDescricaoConteudo(String descricaoConteudo) {
        this.descricaoConteudo = descricaoConteudo;
    }

    public String getNomeComputador() {
        return nomeComputador;
    }

    public void setNomeComputador(String nomeComputador) {
        this.nomeComputador = nomeComputador;
    }

    /**
     * May return null; unboxing the result into an int then throws NullPointerException.
     */
    public Integer getNumeroAtendimento() {
        return numeroAtendimento;
    }

    public void setNumeroAtendimento(Integer numeroAtendimento) {
        this.numeroAtendimento = numeroAtendimento;
    }

    public String getDigitoVerificadorCaso() {
        return digitoVerificadorCaso;
    }

    public void setDigitoVerificadorCaso(String digitoVerificadorCaso) {
        this.digitoVerificadorCaso = digitoVerificadorCaso;
    }

    public String getVersaoValidador() {
        return versaoValidador;
    }

    public void setVersaoValidador(String versaoValidador) {
        this.versaoValidador = versaoValidador;
    }

    public String getHashArquivo1() {
        return hashArquivo1;
    }

    /**
     * Replaces any earlier hash for file 1 without comparing the two.
     */
    public void setHashArquivo1(String hashArquivo1) {
        this.hashArquivo1 = hashArquivo1;
    }

    public String getHashArquivo2() {
        return hashArquivo2;
    }

    public void setHashArquivo2(String hashArquivo2) {
        this.hashArquivo2 = hashArquivo2;
    }

    public String getHashArquivo3() {
        return hashArquivo3;
    }

    public void setHashArquivo3(String hashArquivo3) {
        this.hashArquivo3 = hashArquivo3;
    }

    public String getHashArquivo4() {
        return hashArquivo4;
    }

    public void setHashArquivo4(String hashArquivo4) {
        this.hashArquivo4 = hashArquivo4;
    }

    public String getHashArquivo5() {
        return hashArquivo5;
    }

    public void setHashArquivo5(String hashArquivo5) {
        this.hashArquivo5 = hashArquivo5;
    }

    /**
     * Returns null until set; unboxing it into a long then throws NullPointerException.
     */
    public Long getLinhasArquivo1() {
        return linhasArquivo1;
    }

    public void setLinhasArquivo1(Long linhasArquivo1) {
        this.linhasArquivo1 = linhasArquivo1;
    }

    public Long getLinhasArquivo2() {
        return linhasArquivo2;
    }

    public void setLinhasArquivo2(Long linhasArquivo2) {
        this.linhasArquivo2 = linhasArquivo2;
    }

    public Long getLinhasArquivo3() {
        return linhasArquivo3;
    }

    public void setLinhasArquivo3(Long linhasArquivo3) {
        this.linhasArquivo3 = linhasArquivo3;
    }

    public Long getLinhasArquivo4() {
        return linhasArquivo4;
    }

    public void setLinhasArquivo4(Long linhasArquivo4) {
        this.linhasArquivo4 = linhasArquivo4;
    }

    public Long getLinhasArquivo5() {
        return linhasArquivo5;
    }

    public void setLinhasArquivo5(Long linhasArquivo5) {
        this.linhasArquivo5 = linhasArquivo5;
    }

}
