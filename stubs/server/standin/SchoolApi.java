package standin;

/**
 * The stand-in server's endpoints for one part of the app; see ApiServer.
 */
class SchoolApi {

	static void register(ApiServer server) {
	}
}
