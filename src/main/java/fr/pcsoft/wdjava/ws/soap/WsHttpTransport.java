package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.application.AppSettings;
import fr.pcsoft.wdjava.core.application.SettingsSection;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.net.http.HttpSettings;
import fr.pcsoft.wdjava.ws.WsException;

import java.io.IOException;
import java.util.List;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class WsHttpTransport extends HttpTransportSE {

  private static final String[] labels = {"#ERR_WS_REPONSE", "WS_TRACE", "#ERR_WS_APPEL", "UTF-8", "#ERR_WS_URL", "<?xml version=\"1.0\" encoding=\"%1\"?>"};

  /**
   * Connexion initiale
   */
  private ServiceConnection connection = null;

  /**
   * Indicateur de sécurité entre l'application et le DNS du WebService
   */
  private int securityFlags = 0;
  //-----------------------------------------------------------------------//
  // CONSTRUCTEUR
  //-----------------------------------------------------------------------//

  /**
   * Constructeur
   *
   * @param url Url du WebService
   */
  public WsHttpTransport(String url) {
    super(url, HttpSettings.getTimeout());
    setUserAgent(WDApplication.getInstance().getUserAgent());
  }

  /**
   * Contact du service avec application des paramètres de sécurité
   * : ignorance du DNS pour les requêtes HTTPs
   * : déterminisme des certificats autorisés
   *
   * @return connexion HTTP.
   */
  @Override
  protected ServiceConnection getServiceConnection() throws IOException {
    {
      connection = super.getServiceConnection();
      if (securityFlags > 0) {
        // bit 2 : le nom du serveur n'est pas vérifié
        if ((securityFlags & 2) > 0) {
          connection.setHostnameVerifier(HttpSettings.getHostnameVerifier());
        }
        if (securityFlags != 2) {
          connection.setSSLSocketFactory(HttpSettings.getSSLSocketFactory(securityFlags));
        }

      }

    }
    return connection;
  }

  @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
    try {
      setXmlVersionTag(TextUtils2.format(labels[5], new String[]{labels[3]}));
      return super.call(((TextUtils2.isEmpty(soapAction)) ? null : soapAction), envelope, headers);
    } catch (NullPointerException e) {
      // nous récupérons le cas et transformons l'exception en IOException.
      throw new IOException(Messages.getBundleText(labels[4], getPath()));
    }
  }

  //-----------------------------------------------------------------------//

  /**
   * Appel à kSOAP2 avec gestion des exceptions
   *
   * @param request requête à appeler.
   * @throws WsException
   */
  public void invoke(SoapRequest request) throws WsException {

    try {
      call(request.getSoapAction(), request.getEnvelope(), request.getHeaders());
    } catch (XmlPullParserException e) {
      WDErreurManager.reportError(e.getMessage(), new String[]{Messages.getBundleText(labels[0])});
    } catch (IOException e) {
      throw new WsException(Messages.getBundleText(labels[2], e.getMessage()));
    } finally {
      //Gestion du dump de la requête émise en mode debug.
      if (AppSettings.getBoolean(SettingsSection.DEBUG, labels[1], false)) {
        PlatformUtils.trace(requestDump);
      }
    }
  }

  /**
   * Modification des indicateurs de sécurité.
   *
   * @param securityFlags indicateurs de sécurité.
   */
  public final void setSecurityFlags(int securityFlags) {
    this.securityFlags = securityFlags;
  }

  /**
   * Accesseur de la connexion courante.
   *
   * @return
   */
  public final ServiceConnection getConnection() {
    return connection;
  }

  static private String xorDecode(char[] array) {
    for (int i = 0, length = array.length; length > i; i++) {
      array[i] ^= (i % 5 == 4) ? 'G'
              : (i % 5 == 3) ? 0x06
              : (i % 5 == 2) ? 0x0C
              : (i % 5 == 1) ? 0x05
              : '^';
    }
    return new String(array).intern();
  }

  static private char[] toXorChars(String s) {
    final char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 'G';
    }
    return cs;
  }
}
