package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ws.soap.SoapRequest;
import fr.pcsoft.wdjava.ws.soap.WsCompositeItem;
import fr.pcsoft.wdjava.ws.soap.WsHttpTransport;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;
import fr.pcsoft.wdjava.ws.wsdl.BindingOperation;
import fr.pcsoft.wdjava.ws.wsdl.MessageGroup;
import fr.pcsoft.wdjava.ws.wsdl.Part;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.ws.wsdl.Style;
import fr.pcsoft.wdjava.ws.wsdl.ValueTable;

import java.util.Iterator;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapFault;

/**
 * Client d'un service du WSDL importé : invoquerMethode appelle une opération de son premier port (SOAP 1.1 ou 1.2,
 * rpc ou document) avec des paramètres WLangage ou des entités XSD, et rend la réponse (entité XSD ou valeur).
 */
public class WDWSClient extends WDObjet {

	private final Service2 service;
	private final String serviceName;
	private String address = null;

	/** @throws NullPointerException sans service (WSDL non importé) : il n'y a pas de client. */
	public WDWSClient(Service2 service, String serviceName) {
		// Fails at construction so invoquerMethode never meets a null service; the message is the
		// service name.
		this.service = java.util.Objects.requireNonNull(service, serviceName);
		this.serviceName = serviceName;
	}

	public final Service2 getService() {
		return service;
	}

	@Override
	public void setProp(EWDPropriete propriete, String valeur) {
		if (propriete == EWDPropriete.PROP_ADRESSE) {
			// Overrides the port location for later calls; null falls back to the WSDL address.
			address = valeur;
		} else {
			super.setProp(propriete, valeur);
		}
	}

	/**
	 * Appelle l'opération. En style document, un paramètre est la partie elle-même ou, entité XSD, l'un de ses
	 * sous-éléments (de même nom) ; en style rpc, le paramètre i donne la partie i.
	 *
	 * @return l'entité XSD de la réponse (ou sa valeur simple) ; null si l'appel échoue (erreur signalée).
	 */
	public WDObjet invoquerMethode(String name, WDObjet... params) {
		// Cleared first so only errors from this call remain afterwards.
		WDErreurManager.clearNonFatalError();
		MessageGroup group = service.findMessageGroup(serviceName);
		Part port = group != null ? group.getFirstPart() : null;
		BindingOperation operation = null;
		if (port != null && port.getBinding() != null) {
			// Stops at the first operation with that name; the comparison is case-sensitive.
			for (Iterator<BindingOperation> it = port.getBinding().getOperations(); it.hasNext() && operation == null; ) {
				BindingOperation candidate = it.next();
				if (candidate.getName().equals(name)) {
					operation = candidate;
				}
			}
		}
		// Also reached when the service, its port or its binding is missing.
		if (operation == null) {
			WDErreurManager.reportError(Messages.getBundleText("#ERR_WS_OPERATION", name));
			return null;
		}
		SoapRequest request = new SoapRequest(operation, null, null);
		boolean document = operation.getStyle() == Style.DOCUMENT;
		ValueTable parts = operation.getSoapOperation().getTable();
		for (int i = 0; i < parts.size(); i++) {
			DecodedValue type = parts.getValue(i);
			WsItem part = type.buildType();
			part.setName(parts.getName(i));
			if (document) {
				// Document style offers every parameter to every part; a plain value is set each
				// time, so the last one wins.
				for (WDObjet param : params) {
					fill(part, param);
				}
			} else if (i < params.length) {
				WDWSEntiteXSD entity = params[i].checkType(WDWSEntiteXSD.class);
				if (entity != null && entity.getItem() != null) {
					part = entity.getItem().copy();
					part.setName(parts.getName(i));
				} else {
					part.setValue(params[i]);
				}
			}
			PropertyInfo info = new PropertyInfo();
			info.name = part.getName();
			// Rpc parts go unqualified; document parts take the body namespace when simple, else
			// their type's namespace.
			info.namespace = document ? (type.isSimple() ? request.getBody().getNamespace() : type.getQName().getNamespace()) : "";
			info.type = part.getType();
			info.value = part.getRawValue();
			request.getBody().addProperty(info);
		}

		// port is not null here: an operation is only found through it.
		WsHttpTransport transport = new WsHttpTransport(address != null ? address : port.getLocation());
		try {
			transport.invoke(request);
		} catch (WsException e) {
			WDErreurManager.reportError(e.getMessage());
			return null;
		}
		Object body = request.getEnvelope().bodyIn;
		if (body instanceof SoapFault) {
			WDErreurManager.reportError(((SoapFault) body).faultstring, ((SoapFault) body).faultcode);
			return null;
		}
		Object result = operation.getSoapOperation().getReturnType();
		// Document style reads the whole body; rpc style unwraps the response value.
		Object answer = document ? body : request.getEnvelope().getResponse();
		if (result instanceof ElementType2) {
			WDWSEntiteXSD entity = new WDWSEntiteXSD(service, (ElementType2) result);
			entity.createItem();
			entity.getItem().assignFrom(answer);
			return entity;
		}
		WsItem value = ((DecodedValue) result).buildType();
		// A return type that builds no item gives null without reporting an error.
		if (value == null) {
			return null;
		}
		value.assignFrom(answer);
		return value.getValue();
	}

	/** Met la valeur d'un paramètre dans la partie : une entité XSD de la partie ou de l'un de ses sous-éléments. */
	private static void fill(WsItem part, WDObjet param) {
		WDWSEntiteXSD entity = param.checkType(WDWSEntiteXSD.class);
		if (entity == null || entity.getItem() == null) {
			part.setValue(param);
		} else if (entity.getTypeName().equals(part.getName())) {
			part.assignFrom(entity.getItem().getRawValue());
		} else if (part instanceof WsCompositeItem) {
			WsCompositeItem table = (WsCompositeItem) part;
			int position = table.findChild(entity.getTypeName(), 0, false);
			if (position >= 0) {
				table.replaceChild(entity.getItem().copy(), position);
			}
		}
	}
}
