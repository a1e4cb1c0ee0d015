/*
 * Starts the validator: it initialises the base from validador-spring.xml, sets
 * frmIdentificaAtendimento as the next form, and starts the base thread.
 */
package br.mp.mpf.spea.simba.validador;

import br.mp.mpf.asspa.client.BaseMain;

import telas.frmIdentificaAtendimento;

public class Main extends BaseMain {

	public static void main(String[] args) {

		BaseMain.init(args, "validador-spring.xml");

		Main main = new Main();

		main.nextForm = frmIdentificaAtendimento.class;

		BaseMain.startThread(main);
	}
}
