package br.mp.mpf.pgr.client.error;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the client framework, written from its callers: collects the errors of a
 * validation run and passes each one's text to the consumer.
 */
public class ErrorReportCmd {

	public interface MessageConsumer {
		void message(String msg);
	}

	private final List<ErroValidacao> erros = new ArrayList<>();

	private MessageConsumer messageConsumer;

	public synchronized void report(ErroValidacao erro) {
		erros.add(erro);
		if (messageConsumer != null) {
			messageConsumer.message(erro.toString());
		}
	}

	public synchronized boolean hasErros() {
		return !erros.isEmpty();
	}

	public synchronized Iterator<ErroValidacao> iterator() {
		return new ArrayList<>(erros).iterator();
	}

	public synchronized void reset() {
		erros.clear();
	}

	public synchronized void setMessageConsumer(MessageConsumer messageConsumer) {
		this.messageConsumer = messageConsumer;
	}
}
