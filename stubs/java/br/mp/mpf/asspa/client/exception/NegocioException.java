package br.mp.mpf.asspa.client.exception;

/**
 * Stand-in for the client framework, written from its callers: an unchecked business-rule
 * failure whose message is meant for the user.
 */
public class NegocioException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NegocioException(String message) {
		super(message);
	}

	public NegocioException(Throwable cause) {
		super(cause);
	}

	public NegocioException(String message, Throwable cause) {
		super(message, cause);
	}
}
