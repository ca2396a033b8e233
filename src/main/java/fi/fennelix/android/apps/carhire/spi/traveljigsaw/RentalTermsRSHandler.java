/*
 * Turns a rental terms response for one reference into a single stored conditions row.
 * parseOperations queues a delete for the reference, then processEvents walks the document.
 * startElement opens state for TermsList, TermGroup and Term and reads Caption and Body text.
 * endElement folds each finished Term into the current group's list and each group into groups,
 * and on the TermsList end tag serializes everything to JSON as one insert. The callbacks rely on
 * nesting order: groups and terms exist only after their enclosing TermsList and TermGroup start
 * tags have been seen.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions.RentalTermGroup;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions.RentalTermGroup.RentalTerm;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RentalTermsRSHandler extends AbstractDataProcessor implements ParseEventProcessor {

	private String reference;
	private final ArrayList<ContentProviderOperation> operations = Lists.newList();
	private ContentProviderOperation.Builder insertBuilder;
	private String groupType;
	private String caption;
	private String body;
	private ArrayList<CarHireContract.RentalConditions.RentalTermGroup.RentalTerm> terms;
	private ArrayList<CarHireContract.RentalConditions.RentalTermGroup> groups;
	
	private StringBuilder text;
	
	public RentalTermsRSHandler(String reference) {
		super(CarHireContract.authority);
		this.reference = reference;
		this.text = new StringBuilder();
	}
	
	@Override
	public final ArrayList<ContentProviderOperation> parseOperations(XmlPullParser parser) throws IOException {
		operations.add(ContentProviderOperation.newDelete(CarHireContract.RentalConditions.buildUri(reference)).build());
		this.processEvents(parser, this);
		return operations;
	}
	
	@Override
	public final ParseEventProcessor startElement(String tag, XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("TermsList".equals(tag)) {
			this.insertBuilder = ContentProviderOperation.newInsert(CarHireContract.RentalConditions.contentUri);
			this.insertBuilder.withValue("condition_reference", this.reference);
			this.groups = new ArrayList<CarHireContract.RentalConditions.RentalTermGroup>(); 
		} else if ("TermGroup".equals(tag)) {
			groupType = parser.getAttributeValue(null, "type");
			terms = new ArrayList<CarHireContract.RentalConditions.RentalTermGroup.RentalTerm>();
		} else if ("Term".equals(tag)) {
			// Reset per term so a Term lacking a Caption or Body stores null rather than the
			// previous term's text.
			caption = null;
			body = null;
		} else if ("Caption".equals(tag)) {
			caption = parser.nextText();
		} else if ("Body".equals(tag)) {
			body = parser.nextText();
		}
		
		return this;
	}
	
	@Override
	public final ParseEventProcessor endElement(String tag) throws IOException {
		if ("Term".equals(tag)) {
			CarHireContract.RentalConditions.RentalTermGroup.RentalTerm term = new CarHireContract.RentalConditions.RentalTermGroup.RentalTerm(caption, body);
			this.terms.add(term);
		} else if ("TermGroup".equals(tag)) {
			// The group keeps the current terms list; the next TermGroup start assigns a fresh
			// list instead of clearing this one, so each stored group keeps its own terms.
			CarHireContract.RentalConditions.RentalTermGroup group = new CarHireContract.RentalConditions.RentalTermGroup(groupType, terms);
			this.groups.add(group);
		} else if ("TermsList".equals(tag)) {
			CarHireContract.RentalConditions conditions = new CarHireContract.RentalConditions(groups);
			try {
				this.insertBuilder.withValue("condition_content", conditions.toJson().toString());
			} catch (JSONException je) {
				// A JSON failure is rethrown as the IOException that endElement declares, with the
				// original as its cause.
				throw new IOException("translating rental conditions to JSON failed", je);
			}
			// The insert is queued only here, so a response without a TermsList element leaves
			// just the delete.
			this.operations.add(this.insertBuilder.build());
		}
		
		return this;
	}
}
