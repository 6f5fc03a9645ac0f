/*
 * Builds the outgoing SOAP envelope for one WSDL binding operation and keeps what a transport
 * needs to send it: the envelope, its SOAPAction value and optional authorization headers. The
 * constructor does all setup through configure. configure picks the SOAP version from the binding
 * and the envelope class from the operation style, registers the shared marshals, and creates an
 * empty body element named after the operation. Callers then fill the body through getBody and
 * read the envelope, the action and the headers when sending.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.net.Credentials;
import fr.pcsoft.wdjava.ws.soap.marshal.ByteArrayMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.DateMarshal;
import fr.pcsoft.wdjava.ws.soap.marshal.StringMarshal;
import fr.pcsoft.wdjava.ws.wsdl.BindingOperation;
import fr.pcsoft.wdjava.ws.wsdl.Style;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class SoapRequest {

  public SoapRequest(BindingOperation pOperation, String pSoapLogin, String pSoapPassword) {
	configure(pOperation);
	userName = pSoapLogin;
	password = pSoapPassword;
  }

  private final void configure(BindingOperation pOperation) {
	// Vérification de la version minimale de la plateforme
	if (PlatformUtils.getPlatform() != Platform.ANDROID && !PlatformUtils.isVersionAtLeast(160)) {
	  WDErreurManager.raiseError(Messages.getBundleText(messages[3]));
	}

	if (PlatformUtils.getPlatform() == Platform.ANDROID && !PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.FROYO)) {
	  WDErreurManager.raiseError(Messages.getBundleText(messages[1]));
	}

	namespace = pOperation.getSoapOperation().getPortRegistry().getSchema().getNamespace();
	soapAction = pOperation.getAction();

	if (soapAction == null) {
	  // When no action is declared, it is built from the namespace and the operation name, adding
	  // a slash only if one is missing: namespace urn:calc and operation Add give urn:calc/Add.
	  soapAction = namespace + (namespace.endsWith("/") ? "" : "/") + pOperation.getName();
	}

	int aVersion;
	// Any version other than SOAP 1.2 falls back to the 1.1 envelope.
	if (pOperation.getBinding().getSoapVersion() == SoapVersion.VERSION_12) {
	  aVersion = SoapEnvelope.VER12;
	}
	else {
	  aVersion = SoapEnvelope.VER11;
	}
	if (pOperation.getStyle() == Style.DOCUMENT) {
	  // Document style uses SoapEnvelopeWriter, which receives this request; every other style
	  // uses the plain serialization envelope.
	  envelope = new SoapEnvelopeWriter(this, aVersion);
	}
	else {
	  envelope = new SoapSerializationEnvelope(aVersion);
	}
	// The marshals are static and shared by all requests, and each new envelope gets them
	// registered again.
	dateMarshal.register(envelope);
	byteArrayMarshal.register(envelope);
	durationMarshal.register(envelope);

	// Création de l'élément SOAP body
	SoapObject aBody = new SoapObject(namespace, pOperation.getName());
	envelope.setOutputSoapObject(aBody);

	// indexOf > 0 means .asmx appears after the first character of the location, so a location
	// that starts with it does not set dotNet.
	if (pOperation.getRoot().getLocation().indexOf(messages[2]) > 0) {
	  envelope.dotNet = true;
	}

	envelope.implicitTypes = true;
  }

  public final SoapObject getBody() {
	// The cast holds because configure always sets a SoapObject as the output body.
	return (SoapObject) envelope.bodyOut;
  }

  public final String getSoapAction() {
	return soapAction;
  }

  public final SoapSerializationEnvelope getEnvelope() {
	return this.envelope;
  }

  public final List<HeaderProperty> getHeaders() {
	List<HeaderProperty> result = null;

	// A header is sent when either the login or the password is non-empty; otherwise the result is
	// null rather than an empty list, so callers must check for null.
	if ((userName != null && !userName.equals("")) || (password != null && !password.equals(""))) {
	  result = new ArrayList<HeaderProperty>(1);
	  // The encoded credentials go into a single Authorization header.
	  result.add(new HeaderProperty(messages[0], Credentials.encode(userName, password)));
	}

	return result;
  }

  private static final DateMarshal dateMarshal = new DateMarshal();
  private static final ByteArrayMarshal byteArrayMarshal = new ByteArrayMarshal();
  /**
   * durationMarshal is a StringMarshal instance, registered in the same way as the other two.
   */
  private static final StringMarshal durationMarshal = new StringMarshal();

  private SoapSerializationEnvelope envelope;
  private String namespace;
  private String soapAction;
  private String userName = null;
  private String password = null;

  /**
   * Looked up by position: 0 is the header name, 1 and 3 are error bundle keys, and 2 is the
   * location suffix that turns on dotNet.
   */
  private static final String[] messages = new String[] {
	  "Authorization",
	  "#ERR_WS_VERSION_ANDROID",
	  ".asmx",
	  "#ERR_WS_VERSION_JAVA"
  };

  private static String XorDecode(char[] pToDecode) {
	final int aSize = pToDecode.length;
	for (int aIndex = 0; aSize > aIndex; aIndex++) {
	  final char aByte = pToDecode[aIndex];
	  char aXorByte;
	  final int aModulo = aIndex % 5;
	  switch (aModulo) {
	  case 0:
		aXorByte = 108;
		break;
	  case 1:
		aXorByte = 11;
		break;
	  case 2:
		aXorByte = 86;
		break;
	  case 3:
		aXorByte = 54;
		break;
	  default:
		aXorByte = 107;
	  }
	  pToDecode[aIndex] = (char) (aByte ^ aXorByte);
	}
	return new String(pToDecode).intern();
  }

  private static char[] toXorChars(final String pValue) {
	final char[] aTmpBFArray = pValue.toCharArray();

	if (aTmpBFArray.length == 1) {
	  // Chaîne d'un seul caractère : on applique la dernière clé
	  aTmpBFArray[0] ^= 107;
	}
	return aTmpBFArray;
  }

}
