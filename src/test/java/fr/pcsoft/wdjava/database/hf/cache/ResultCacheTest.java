/*
 * Tests the query result cache against a session built as a dynamic proxy that records every call
 * it receives into a shared list. A test registers a query description, adds the session, runs the
 * query by name with positional values, and then reads the recorded calls to see the SQL after
 * parameter substitution. The cache is static and shared between tests, so the second test first
 * closes any session still current.
 */
package fr.pcsoft.wdjava.database.hf.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCacheTest {

	/** Calls received by a session: "createCursor name sql", "setValue text", "close". */
	private final List<String> calls = new ArrayList<>();

	/**
	 * Each session method is answered by name. createCursor logs the cursor name and SQL and
	 * returns a second proxy whose getName gives that name and whose getEntry gives back the
	 * session; unlisted methods return 0 for an int result and null otherwise.
	 */
	private QuerySession session() {
		return (QuerySession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{QuerySession.class},
			(proxy, method, args) -> {
				switch (method.getName()) {
					case "createCursor":
						calls.add("createCursor " + args[0] + " " + args[1]);
						String name = (String) args[0];
						return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Cursor2.class},
							(p, m, a) -> m.getName().equals("getName") ? name : m.getName().equals("getEntry") ? proxy : null);
					case "setValue":
						calls.add("setValue " + args[1]);
						return null;
					case "close":
						calls.add("close");
						return null;
					// equals is answered by identity because a null result for a boolean return
					// type would fail on unboxing.
					case "equals":
						return proxy == args[0];
					// Both calls report success, so the cache can go past these checks.
					case "attachCursor":
					case "isActive":
						return true;
					default:
						// int results need a number, since null cannot be unboxed to a primitive
						// return type.
						return method.getReturnType() == int.class ? 0 : null;
				}
			});
	}

	@Test
	public void likeAndTextParametersAreQuoted() {
		// The four parameters have a leading %, a trailing %, both, or none, so every LIKE form is
		// covered.
		WDAppelContexte.getContexte().getRequeteManager().ajouterRequete(new WDDescRequeteWDR("REQ_Debut", "REQ_Debut.WDR",
			"SELECT NOM FROM CLIENT WHERE NOM LIKE %{pFin} OR NOM LIKE {pDebut}% OR NOM LIKE %{pMot}% OR NOM = {pNom}", null, null));
		QuerySession session = session();
		ResultCache.addSession(session);
		// An apostrophe in a LIKE value is doubled as in a plain one.
		assertTrue(ResultCache.executeQuery(session, "REQ_Debut", new WDChaine("d'Or"), new WDChaine("L'E"), new WDChaine("'a"), new WDChaine("L'Oréal")));
		// The value d'Or with a leading % becomes the quoted literal '%d''Or', with the apostrophe
		// doubled inside it.
		assertEquals("createCursor REQ_Debut SELECT NOM FROM CLIENT WHERE NOM LIKE '%d''Or' OR NOM LIKE 'L''E%' OR NOM LIKE '%''a%' OR NOM = 'L''Oréal'", calls.get(0));
		ResultCache.closeCurrent();
	}

	@Test
	public void wdrQueryRunsWithItsParametersAndSessionsCloseOnExit() {
		// Sessions left current in the shared static cache by other tests are closed until none
		// remains.
		while (ResultCache.getCurrent(false) != null) {
			ResultCache.closeCurrent();
		}
		WDAppelContexte.getContexte().getRequeteManager().ajouterRequete(new WDDescRequeteWDR("REQ_Clients", "REQ_Clients.WDR",
			"SELECT NOM FROM CLIENT WHERE NOM LIKE %{pNom}% AND VILLE={pVille} AND AGE>{pAge}", null, null));
		QuerySession session = session();
		ResultCache.addSession(session);
		// The query is registered as REQ_Clients but called in lower case, so names match without
		// case. The cursor keeps the name as it was called, and the integer is written without
		// quotes.
		assertTrue(ResultCache.executeQuery(session, "req_clients", new WDChaine("Dup"), new WDChaine("Lyon"), new WDEntier4(30)));
		assertEquals("createCursor req_clients SELECT NOM FROM CLIENT WHERE NOM LIKE '%Dup%' AND VILLE='Lyon' AND AGE>30", calls.get(0));
		// A lookup in upper case finds the same cursor.
		assertTrue(ResultCache.getCursor("REQ_CLIENTS", false) != null);

		// Fewer values than parameters: the error is reported on the session, the given ones are used.
		calls.clear();
		ResultCache.executeQuery(session, "REQ_Clients", new WDChaine("Dup"));
		assertTrue(calls.get(0).startsWith("setValue ") && calls.get(0).length() > "setValue ".length());
		// The missing values leave their placeholders in the SQL as written.
		assertEquals("createCursor REQ_Clients SELECT NOM FROM CLIENT WHERE NOM LIKE '%Dup%' AND VILLE={pVille} AND AGE>{pAge}", calls.get(1));

		// Closing the only session leaves no current one.
		calls.clear();
		ResultCache.closeCurrent();
		assertEquals("[close]", calls.toString());
		assertNull(ResultCache.getCurrent(false));
		// Closing the session also drops its cursors, so the name no longer resolves.
		assertNull(ResultCache.getCursor("req_clients", false));

		// The sessions still open are closed when the program ends.
		QuerySession other = session();
		ResultCache.addSession(other);
		// A newly added session becomes the current one.
		assertSame(other, ResultCache.getCurrent(true));
		calls.clear();
		// Exit closes the sessions still held. Only one close is logged because the first session
		// was already closed.
		WDApplication.getInstance().exit();
		assertEquals("[close]", calls.toString());
	}
}
