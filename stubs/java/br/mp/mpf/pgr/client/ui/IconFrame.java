package br.mp.mpf.pgr.client.ui;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Stand-in for the client framework, written from its callers: a frame carrying the program's
 * icon (a blank placeholder).
 */
public class IconFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public IconFrame() {
		setIconImage(new ImageIcon(IconFrame.class.getResource("/imagens/icone.png")).getImage());
	}
}
