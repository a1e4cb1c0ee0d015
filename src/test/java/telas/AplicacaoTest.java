/*
 * Checks that the context builds Passo 1 with a blank combo entry followed by the configured
 * computers, ending in 999-OUTROS, and a single version label.
 */
package telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.mp.mpf.pgr.client.Controlador;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

public class AplicacaoTest {

	@Test
	public void contextoIniciaPassoUmComOsComputadores() throws Exception {
		frmIdentificaAtendimento passo1 = Aplicacao.bean(frmIdentificaAtendimento.class);
		// Waits for pending event-thread work, so the form's controls are filled before they are
		// read.
		Aplicacao.naTela(() -> { });

		JComboBox<?> combo = Aplicacao.componentes(passo1.getContentPane(), JComboBox.class).get(0);
		List<?> computadores = Aplicacao.bean(Controlador.class).getComputadores().getComputadores();
		// One item more than the computers: the blank first entry.
		assertEquals(computadores.size() + 1, combo.getItemCount());
		assertEquals("", combo.getItemAt(0));
		assertEquals("999-OUTROS", combo.getItemAt(combo.getItemCount() - 1));
		assertEquals(1, Aplicacao.componentes(passo1.getContentPane(), JLabel.class).stream()
				.filter(l -> "4.5.0".equals(l.getText())).count());
		assertFalse(Aplicacao.bean(Controlador.class).getComputador("004-ELEITORAL") == null);
	}
}
