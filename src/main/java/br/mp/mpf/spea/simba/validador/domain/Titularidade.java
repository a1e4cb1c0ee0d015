/*
 * Holds one account-holder record: person and account ids, holder type, investigated flag, and
 * relationship start and end dates, kept as raw strings or longs. It extends Linha, so clear
 * resets these fields together with the inherited state and returns an instance to its empty form.
 */
package br.mp.mpf.spea.simba.validador.domain;

public class Titularidade extends Linha {
	
	private long idPessoa;
	private long idConta;
	private String tipo;
	private String pessoaInvestigada;
	
	private String dataInicioRelacionamento;
	private String dataFimRelacionamento;
	
	@Override
	public void clear() {
		super.clear();
		// Zero and null are the empty markers that toString checks to decide whether the record is
		// filled.
		idPessoa = 0;
		idConta = 0;
		tipo = null;
		pessoaInvestigada = null;
		dataInicioRelacionamento = null;
		dataFimRelacionamento = null;
	}

	@Override
	public String toString() {
		// Gives the detailed form only when both ids are nonzero and the type and flag are set.
		// Otherwise it falls back to Linha's text, for example right after clear, because the
		// start and end dates are never checked or printed.
		if (idPessoa != 0 && idConta != 0 && tipo != null && pessoaInvestigada != null)
			return "Titularidade - IdPessoa: " + idPessoa + " IdConta: " + idConta + " Tipo: " + tipo + " Investigada: " + pessoaInvestigada;
		else 
			return super.toString();
	}
	
	public long getIdPessoa() {
		return idPessoa;
	}
	public void setIdPessoa(long idPessoa) {
		this.idPessoa = idPessoa;
	}
	public long getIdConta() {
		return idConta;
	}
	public void setIdConta(long idConta) {
		this.idConta = idConta;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getPessoaInvestigada() {
		return pessoaInvestigada;
	}
	public void setPessoaInvestigada(String pessoaInvestigada) {
		this.pessoaInvestigada = pessoaInvestigada;
	}
	public String getDataInicioRelacionamento() {
		return dataInicioRelacionamento;
	}
	public void setDataInicioRelacionamento(String dataInicioRelacionamento) {
		this.dataInicioRelacionamento = dataInicioRelacionamento;
	}
	public String getDataFimRelacionamento() {
		return dataFimRelacionamento;
	}
	public void setDataFimRelacionamento(String dataFimRelacionamento) {
		this.dataFimRelacionamento = dataFimRelacionamento;
	}

	
}
