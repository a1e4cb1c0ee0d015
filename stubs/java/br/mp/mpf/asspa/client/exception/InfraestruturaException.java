package br.mp.mpf.asspa.client.exception;

/**
 * Stand-in for the client framework, written from its callers: an unchecked failure of the
 * infrastructure (database, files).
 */
public class InfraestruturaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InfraestruturaException(String message) {
		super(message);
	}

	public InfraestruturaException(Throwable cause) {
		super(cause);
	}

	public InfraestruturaException(String message, Throwable cause) {
		super(message, cause);
	}
}
