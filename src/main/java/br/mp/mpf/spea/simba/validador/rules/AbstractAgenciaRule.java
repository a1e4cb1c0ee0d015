/*
 * Base for rules on the agency file. Its constructor sets the inherited nomeArquivo, which each
 * shown rule puts into its errors.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.pgr.client.validacao.AbstractRule;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;

public class AbstractAgenciaRule extends AbstractRule {

	public AbstractAgenciaRule() {
		this.nomeArquivo = NomeArquivo.AGENCIAS.toString();
	}

}
