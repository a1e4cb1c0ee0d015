/*
 * Base for rules on the holders file. Its constructor sets the inherited nomeArquivo, which each
 * shown rule puts into its errors.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.pgr.client.validacao.AbstractRule;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;

public class AbstractTitularesRule extends AbstractRule {

	public AbstractTitularesRule() {
		this.nomeArquivo = NomeArquivo.TITULARES.toString();
	}

}
