/*
 * Turns voucher XML into Voucher objects. getVouchers walks the nodes returned by
 * XMLParser.getNodes and picks a Voucher subclass from each node's type attribute. It then runs
 * the attribute, name, price, description and attachment steps on that same voucher, in that
 * order. The steps share no state: each reads only its element and writes through the voucher's
 * setters.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.MenuDiscount;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class LivebookingVouchersXMLParser {
	
	/**
	 * Returns null for null input and an empty list when no node matches. Each node becomes the
	 * voucher of its type attribute, filled in by the steps below.
	 */
	public static List<Voucher> getVouchers(String xmlContent) throws XPathExpressionException {
		List<Voucher> vouchers = null;
		
		if (xmlContent != null) {
			vouchers = new ArrayList<Voucher>();
			
			NodeList nodeList = XMLParser.getNodes(xmlContent);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elem = (Element) nodeList.item(i);
				
				Voucher voucher = parseVoucherType(elem);
				
				parseVoucherAttributes(voucher, elem);
				parseName(voucher, elem);
				parsePrice(voucher, elem);
				parseDescription(voucher, elem);
				parseAttachments(voucher, elem);
				
				vouchers.add(voucher);
			}

		}
		
		return vouchers;
	}
	private static Voucher parseVoucherType(Element elem){
		// The type is matched ignoring case, except menu_discount, which must match exactly. Any
		// other value, or an absent type attribute (an empty string), yields a plain Voucher.
		return (elem.getAttribute("type").equalsIgnoreCase("special_menu"))? new SpecialMenuVoucher():
			(elem.getAttribute("type").equalsIgnoreCase("bill_discount"))? new BillDiscountVoucher():
			(elem.getAttribute("type").equals("menu_discount"))? new MenuDiscount():
			(elem.getAttribute("type").equalsIgnoreCase("treat"))? new TreatVoucher() : new Voucher();
	}
	private static void parseVoucherAttributes(Voucher voucher, Element elem) {
		voucher.setId(elem.getAttribute("id"));
		voucher.setProvider(elem.getAttribute("provider"));
		// Dates must be yyyy-MM-dd. A missing or malformed start or end is only printed and stays
		// unset, so one bad date does not drop the voucher.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			voucher.setStart(sdf.parse(elem.getAttribute("start")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			voucher.setEnd(sdf.parse(elem.getAttribute("end")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		voucher.setType(elem.getAttribute("type"));
		voucher.setService(elem.getAttribute("service"));
		// Every voucher built by this parser gets resa set to true, whatever its XML says.
		voucher.setResa(true);
	}
	
	
	private static void parseName(Voucher voucher, Element elem) {
		NodeList nameList = elem.getElementsByTagName("name");
		if (nameList.getLength() > 0) {
			// getElementsByTagName searches all descendants, so the first name element anywhere
			// under the voucher is used. Its first child node is read as the text, so the element
			// is expected to hold text.
			voucher.setName(nameList.item(0).getChildNodes().item(0).getNodeValue());
		}
	}
	
	private static void parsePrice(Voucher voucher, Element elem) {
		NodeList nameList = elem.getElementsByTagName("price");
		if (nameList.getLength() > 0) {
			// Price is kept as the raw text string; no number parsing happens here.
			voucher.setPrice(nameList.item(0).getChildNodes().item(0).getNodeValue());
		}
	}
	
	private static void parseDescription(Voucher voucher, Element elem) {
		NodeList descriptionList = elem.getElementsByTagName("description");
		if (descriptionList.getLength() > 0) {
			voucher.setDescription(descriptionList.item(0).getChildNodes().item(0).getNodeValue());
		}
	}

	/**
	 * Only the first attachments element is read. Each of its child elements becomes one attachment,
	 * built from its type, url and name attributes.
	 */
	private static void parseAttachments(Voucher voucher, Element elem) {
		NodeList attachmentsList = elem.getElementsByTagName("attachments");
		if (attachmentsList.getLength() > 0) {
			List<Attachment> attachments = new ArrayList<Attachment>();
			// Loops over every child node of the attachments element, including the text nodes
			// that hold whitespace between elements.
			for (int i = 0; i < attachmentsList.item(0).getChildNodes().getLength(); i++) {
				Attachment attachement = new Attachment();
				NamedNodeMap curVarAtt = attachmentsList.item(0).getChildNodes().item(i).getAttributes();
				// Text nodes have no attributes, so skipping null maps keeps whitespace from
				// producing empty attachments.
				if (curVarAtt == null) {
					continue;
				}
				// Each element child is expected to carry type, url and name; getNamedItem gives
				// null for an attribute that is not there.
				String attachementTypeString = curVarAtt.getNamedItem("type").getNodeValue();
				String attachementUrlString = curVarAtt.getNamedItem("url").getNodeValue();
				String attachementNameString = curVarAtt.getNamedItem("name").getNodeValue();
				attachement.setType(attachementTypeString);
				attachement.setUrl(attachementUrlString);
				attachement.setName(attachementNameString);
				attachments.add(attachement);
			}
			voucher.setAttachments(attachments);
		}
	}
	
}
