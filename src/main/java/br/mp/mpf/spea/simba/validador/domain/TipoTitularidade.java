/*
 * Represents a person's role on an account, keyed by a one-character code, with a fixed set of
 * shared constants. get upper-cases the code and looks it up in a map of those constants that is
 * built lazily. For any other all-digit code it builds a new co-holder instance on the fly, and
 * every other code gives null. Digit codes also carry their numeric value in numeroCotitular.
 */
package br.mp.mpf.spea.simba.validador.domain;

import com.google.common.base.CharMatcher;

import java.util.HashMap;
import java.util.Map;

public class TipoTitularidade {

	public static TipoTitularidade TITULAR = new TipoTitularidade("T", "Titular");
	public static TipoTitularidade CO_TITULAR_1 = new TipoTitularidade("1", "1o. Co-titular");
	public static TipoTitularidade CO_TITULAR_2 = new TipoTitularidade("2", "2o. Co-titular");
	public static TipoTitularidade CO_TITULAR_3 = new TipoTitularidade("3", "3o. Co-titular");
	public static TipoTitularidade CO_TITULAR_4 = new TipoTitularidade("4", "4o. Co-titular");
	
	public static TipoTitularidade REPRESENTANTE = new TipoTitularidade("R", "Representante");
	public static TipoTitularidade REPRESENTANTE_LEGAL = new TipoTitularidade("L", "Representante Legal");
	public static TipoTitularidade PROCURADOR = new TipoTitularidade("P", "Procurador");

	public static TipoTitularidade OUTROS = new TipoTitularidade("O", "Outros");
	
	/**
	 * Filled from the nine constants on the first get call and reused by later calls.
	 */
	private static Map<String,TipoTitularidade> map;
	
	private String codigo;
	private String descricao;
	/**
	 * Stays 0 for letter codes such as "T" or "R". It holds the parsed number for digit codes, so
	 * "3" gives 3.
	 */
	private int numeroCotitular;
	
	private TipoTitularidade(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
		setNumeroCotitular(codigo);
	}

	private void setNumeroCotitular(String codigo) {
		if (CharMatcher.DIGIT.matchesAllOf(codigo)) {
			numeroCotitular =  new Integer(codigo);
		}
	}

	public static TipoTitularidade get(String codigo) {
		// Upper-casing lets "t" find "T". A null code throws NullPointerException here.
		codigo = codigo.toUpperCase();
		Map<String,TipoTitularidade> map = getMap();
		if (map.containsKey(codigo)) {
			return map.get(codigo);
		}
			
		else if (CharMatcher.DIGIT.matchesAllOf(codigo)) {
			return new TipoTitularidade(codigo, codigo + "o. Co-titular");
		}
			
		else
			return null;
	}
	
	private static Map<String, TipoTitularidade> getMap() {
		if (map == null) {
			map = new HashMap<String,TipoTitularidade>();
			map.put(TITULAR.getCodigo(), TITULAR);
			map.put(CO_TITULAR_1.getCodigo(), CO_TITULAR_1);
			map.put(CO_TITULAR_2.getCodigo(), CO_TITULAR_2);
			map.put(CO_TITULAR_3.getCodigo(), CO_TITULAR_3);
			map.put(CO_TITULAR_4.getCodigo(), CO_TITULAR_4);
			map.put(REPRESENTANTE.getCodigo(), REPRESENTANTE);
			map.put(REPRESENTANTE_LEGAL.getCodigo(), REPRESENTANTE_LEGAL);
			map.put(PROCURADOR.getCodigo(), PROCURADOR);
			map.put(OUTROS.getCodigo(), OUTROS);
		}
		return map;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getNumeroCotitular() {
		return numeroCotitular;
	}
	
	
	
}
