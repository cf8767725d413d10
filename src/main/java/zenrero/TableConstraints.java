package zenrero;

/**
 * The one TableConstraints of the manager. EgDbServlet takes it at start-up, after the
 * licence checks, and keeps it for the life of the manager.
 */
public class TableConstraints {

	private static TableConstraints instance = null;

	private TableConstraints() {
	}

	/**
	 * The instance, made by the first call.
	 */
	public static synchronized TableConstraints getInstance() {
		if (instance == null) {
			instance = new TableConstraints();
		}
		return instance;
	}
}
