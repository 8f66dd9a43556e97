package fr.ixvitix.sk.starter.security.soap.entry;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * <p>Implémentation du point d'entrée d'authentification <i>réponse</i> (Spring Security) pour les erreurs HTTP
 * provenant du système d'authentification lui-même.
 *
 * <p>Dans ce cas d'utilisation, l'<i>AuthApp</i> refuse l'accès à une application web protégée pour un client fonctionnel
 * non reconnu ou invalide. Dans ce cas, le retour servi au client est le code 500 accompagné d'un enveloppe SOAP
 * précisant l'erreur.
 */
public class SoapAuthenticationEntryPoint implements AuthenticationEntryPoint {

	private static final String UNAUTH_LOG_MESSAGE =
			"Réception d'une requête SOAP sans Jeton AuthApp valide. " + "Veuillez fournir un jeton AuthApp valide.";

	@Override
	public void commence(final HttpServletRequest request, final HttpServletResponse response,
			final AuthenticationException authException) throws IOException, ServletException {
		response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
		// SOAP 1.2 media type, matching the envelope namespace written just below.
		response.setContentType("application/soap+xml");
		final PrintWriter out = response.getWriter();
		out.println("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\">");
		out.println("   <env:Body>");
		out.println("      <env:Fault>");
		out.println("         <env:Code>");
		out.println("            <env:Value>env:Sender</env:Value>");
		out.println("            <env:Subcode>");
		// The subcode comes from the runtime class's canonical name, so renaming, moving or
		// subclassing this class changes what clients receive.
		out.println("               <env:Value>env:" + this.getClass().getCanonicalName() + "</env:Value>");
		out.println("            </env:Subcode>");
		out.println("         </env:Code>");
		out.println("         <env:Reason>");
		// The text is written into the XML unescaped. The constant holds no markup characters, so
		// any edit must keep "<" and "&" out.
		out.println("            <env:Text xml:lang=\"fr\">" + UNAUTH_LOG_MESSAGE + "</env:Text>");
		out.println("         </env:Reason>");
		out.println("      </env:Fault>");
		out.println("   </env:Body>");
		out.println("</env:Envelope>");
		// Flushing commits the status and the body. The writer is left open for the container to
		// close.
		out.flush();
	}
}
