package zenrero.reporter;

/**
 * The report beans' handle on the settings they read (see zenrero.reporter.builder.InfoHandler,
 * whose install types it takes: InfoHandler.MANAGER is 2).
 */
public class InfoHandler extends zenrero.reporter.builder.InfoHandler {

	public InfoHandler(int installType) {
		super(installType);
	}
}
