package standin;

/**
 * The stand-in server's endpoints for one part of the app; see ApiServer.
 */
class PsychApi {

	static void register(ApiServer server) {
	}
}
