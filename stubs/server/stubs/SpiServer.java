// Stand-in (not part of the app) for the remote car-hire XML service the SPI client talks to, for
// the IP lookup and for the vehicle images: a small working server on 127.0.0.1 that answers the
// app's eleven requests from catalogue.xml, computing matches, prices and bookings from each request.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class SpiServer {

    private static final String CATALOGUE = "stubs/server/stubs/catalogue.xml";
    /** The running server's port, a system property so every class loader of the JVM finds it. */
    private static final String RUNNING = "stubs.SpiServer.port";

    private final int port;
    private final Element catalogue;
    private final Map<String, String> bookings = new HashMap<>();

    private SpiServer(int port, Element catalogue) {
        this.port = port;
        this.catalogue = catalogue;
    }

    /**
     * Starts the server once per JVM (or finds the running one) and sets the system properties the
     * app reads (carhire.spi.host, carhire.spi.scheme, carhire.ip.url) so the app talks to it.
     */
    public static synchronized SpiServer startForApp() {
        String running = System.getProperty(RUNNING);
        SpiServer server;
        if (running != null) {
            server = new SpiServer(Integer.parseInt(running), null);
        } else {
            final SpiServer[] started = new SpiServer[1];
            // Started from a daemon thread, so its dispatcher thread does not keep the JVM alive.
            Thread starter = new Thread(() -> started[0] = start(0));
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            server = started[0];
            System.setProperty(RUNNING, String.valueOf(server.port));
        }
        System.setProperty("carhire.spi.host", "127.0.0.1:" + server.port);
        System.setProperty("carhire.spi.scheme", "http");
        System.setProperty("carhire.ip.url", server.address() + "/ip/");
        return server;
    }

    /**
     * For surefire's "listener" property: the stand-in is up, and the app pointed at it, before
     * any test's application starts (its IP lookup runs at once).
     */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            startForApp();
        }
    }

    public String address() {
        return "http://127.0.0.1:" + port;
    }

    /** Runs the server alone; the optional argument is the port (a free one by default). */
    public static void main(String[] args) {
        SpiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SPI stand-in at " + server.address() + " - point the app at it with -Dcarhire.spi.host=127.0.0.1:"
                + server.port + " -Dcarhire.spi.scheme=http -Dcarhire.ip.url=" + server.address() + "/ip/");
    }

    private static SpiServer start(int port) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element catalogue = factory.newDocumentBuilder().parse(new File(CATALOGUE)).getDocumentElement();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            SpiServer server = new SpiServer(http.getAddress().getPort(), catalogue);
            http.createContext("/service/ServiceRequest.do", server::service);
            http.createContext("/ip/", exchange -> send(exchange, 200, "text/plain",
                    exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)));
            http.createContext("/img/", server::image);
            http.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "spi-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("starting the SPI stand-in failed", e);
        }
    }

    // ------------------------------------------------------------------ transport

    private void service(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String xml = null;
        for (String field : (form == null ? "" : form).split("&")) {
            if (field.startsWith("xml=")) {
                xml = URLDecoder.decode(field.substring(4), "UTF-8");
            }
        }
        String reply;
        try {
            Element rq = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            reply = answer(rq);
        } catch (Exception e) {
            send(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                gzip.write(body);
            }
            body = packed.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // Like many XML services, no charset: the XML declaration names it.
        send(exchange, 200, "text/xml", body);
    }

    /** A plain placeholder PNG, one solid colour per car group: /img/ecmr.png, /img/ecmr_l.png. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        if (!name.matches("[a-z]{4}(_l)?\\.png")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        boolean large = name.contains("_l");
        BufferedImage image = new BufferedImage(large ? 240 : 120, large ? 160 : 80, BufferedImage.TYPE_INT_RGB);
        int colour = 0x204080 + (name.substring(0, 4).hashCode() & 0x7f7f7f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ operations

    private String answer(Element rq) {
        String op = rq.getTagName();
        String currency = rate(rq.getAttribute("prefcurr")) != null ? rq.getAttribute("prefcurr")
                : catalogue.getAttribute("baseCurrency");
        StringBuilder out = new StringBuilder("<" + op.replace("RQ", "RS") + ">");
        Element pickup = location(attr(first(rq, "Location"), "id"));
        if ("PickUpCountryListRQ".equals(op)) {
            for (Element country : all(catalogue, "country")) {
                out.append(tag("Country", "", country.getAttribute("name")));
            }
        } else if ("PickUpCityListRQ".equals(op)) {
            cities(out, text(first(rq, "Country")));
        } else if ("PickUpLocationListRQ".equals(op)) {
            locations(out, text(first(rq, "Country")), text(first(rq, "City")));
        } else if ("DropOffCountryListRQ".equals(op)) {
            // Drop-off is possible anywhere in the pick-up's country.
            if (pickup != null) {
                out.append(tag("Country", "", countryOf(pickup)));
            }
        } else if ("DropOffCityListRQ".equals(op)) {
            if (pickup != null && countryOf(pickup).equals(text(first(rq, "Country")))) {
                cities(out, countryOf(pickup));
            }
        } else if ("DropOffLocationListRQ".equals(op)) {
            if (pickup != null && countryOf(pickup).equals(text(first(rq, "Country")))) {
                locations(out, countryOf(pickup), text(first(rq, "City")));
            }
        } else if ("PaymentMethodListRQ".equals(op)) {
            if (pickup != null) {
                for (Element method : all(catalogue, "payment")) {
                    out.append(tag("PaymentMethod", attrs(method, "id", "type", "minimumLeadTime"), method.getTextContent()));
                }
            }
        } else if ("ExtrasListRQ".equals(op)) {
            if (fareError(attr(first(rq, "Vehicle"), "id")) == null) {
                for (Element extra : all(catalogue, "extra")) {
                    out.append("<ExtraInfo>").append(tag("Extra", attrs(extra, "id", "available"), null))
                            .append(tag("Name", "", extra.getAttribute("name")))
                            .append(tag("Comments", "", extra.getAttribute("comments")))
                            .append(tag("Price", " currency=\"" + currency + "\"" + attrs(extra, "prepayable", "pricePerWhat")
                                    + " minPrice=\"" + money(extra.getAttribute("minPrice"), currency)
                                    + "\" maxPrice=\"" + money(extra.getAttribute("maxPrice"), currency) + "\"",
                                    money(extra.getAttribute("price"), currency)))
                            .append("</ExtraInfo>");
                }
            }
        } else if ("RentalTermsRQ".equals(op)) {
            if (pickup != null) {
                out.append("<TermsList>");
                for (Element group : all(catalogue, "terms")) {
                    out.append("<TermGroup type=\"").append(esc(group.getAttribute("type"))).append("\">");
                    for (Element term : all(group, "term")) {
                        out.append("<Term>").append(tag("Caption", "", term.getAttribute("caption")))
                                .append(tag("Body", "", term.getTextContent())).append("</Term>");
                    }
                    out.append("</TermGroup>");
                }
                out.append("</TermsList>");
            }
        } else if ("SearchRQ".equals(op)) {
            search(out, rq, currency);
        } else if ("MakeBookingRQ".equals(op)) {
            book(out, rq);
        } else {
            throw new IllegalArgumentException("unknown request " + op);
        }
        return out.append("</").append(op.replace("RQ", "RS")).append(">").toString();
    }

    private void search(StringBuilder out, Element rq, String currency) {
        Element pickupAt = first(rq, "PickUp");
        Element dropoffAt = first(rq, "DropOff");
        String pickupId = attr(first(pickupAt, "Location"), "id");
        String dropoffId = attr(first(dropoffAt, "Location"), "id");
        String fareId = fareId("XXXX", pickupId, dropoffId, stamp(first(pickupAt, "Date")), stamp(first(dropoffAt, "Date")));
        String error = fareError(fareId);
        int age = integer(text(first(rq, "DriverAge")));
        int minAge = Integer.MAX_VALUE;
        for (Element car : all(catalogue, "car")) {
            minAge = Math.min(minAge, integer(car.getAttribute("minAge")));
        }
        if (error == null && age < minAge) {
            error = "AGE:The driver must be at least " + minAge + " years old";
        }
        if (error != null) {
            error(out, error);
            return;
        }
        Element pickup = location(pickupId);
        Element dropoff = location(dropoffId);
        for (Element car : all(catalogue, "car")) {
            if (age < integer(car.getAttribute("minAge"))) {
                continue;
            }
            String group = car.getAttribute("group");
            String image = address() + "/img/" + group.toLowerCase(Locale.US);
            double base = price(car, fareId);
            out.append("<Match>")
                    .append("<Vehicle id=\"").append(esc(fareId.replace("XXXX", group))).append('"')
                    .append(attrs(car, "group", "automatic", "doors", "seats", "airbag", "aircon", "petrol")).append('>')
                    .append(tag("Name", "", car.getAttribute("name")))
                    .append(tag("Description", "", car.getAttribute("description")))
                    .append(tag("ImageURL", "", image + ".png"))
                    .append(tag("LargeImageURL", "", image + "_l.png")).append("</Vehicle>")
                    .append(tag("Price", " currency=\"" + currency + "\" baseCurrency=\"" + catalogue.getAttribute("baseCurrency")
                            + "\" basePrice=\"" + format(base) + "\" discount=\"0\" deposit=\""
                            + money(car.getAttribute("deposit"), currency) + "\" baseDeposit=\"" + car.getAttribute("deposit") + "\"",
                            money(format(base), currency)))
                    .append("<PickUp>").append(tag("Location", " id=\"" + esc(pickupId) + "\" locName=\""
                            + esc(pickup.getAttribute("name")) + "\"", null)).append("</PickUp>")
                    .append("<DropOff>").append(tag("Location", " id=\"" + esc(dropoffId) + "\" locName=\""
                            + esc(dropoff.getAttribute("name")) + "\"", null)).append("</DropOff>")
                    .append("</Match>");
        }
    }

    private void book(StringBuilder out, Element rq) {
        Element booking = first(rq, "Booking");
        String fareId = attr(first(booking, "Vehicle"), "id");
        Element pickupAt = first(booking, "PickUp");
        Element dropoffAt = first(booking, "DropOff");
        Element name = first(booking, "DriverName");
        Element card = first(booking, "CreditCard");
        Element expiry = first(card, "ExpirationDate");
        String number = text(first(card, "CardNumber"));
        String email = text(first(booking, "Email"));
        String[] parts = (fareId == null ? "" : fareId).split("\\.");
        Element car = parts.length == 5 ? car(parts[0]) : null;

        String error = fareError(fareId);
        if (error == null && !fareId.equals(fareId(parts[0], attr(first(pickupAt, "Location"), "id"),
                attr(first(dropoffAt, "Location"), "id"), stamp(first(pickupAt, "Date")), stamp(first(dropoffAt, "Date"))))) {
            error = "FARE:The booking does not match the fare";
        } else if (error == null && integer(text(first(booking, "DriverAge"))) < integer(car.getAttribute("minAge"))) {
            error = "AGE:The driver must be at least " + car.getAttribute("minAge") + " years old";
        } else if (error == null && (attr(name, "firstname").trim().isEmpty() || attr(name, "lastname").trim().isEmpty())) {
            error = "DRIVER:The driver's first and last name are needed";
        } else if (error == null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "EMAIL:The e-mail address is not valid";
        } else if (error == null && paymentMethod(attr(card, "type")) == null) {
            error = "CARD_TYPE:This payment method is not accepted";
        } else if (error == null && !luhn(number)) {
            error = "CARD_NUMBER:The card number is not valid";
        } else if (error == null && !text(first(card, "CCV2")).matches("[0-9]{3,4}")) {
            error = "CCV:The card security code is not valid";
        } else if (error == null && expired(attr(expiry, "year"), attr(expiry, "month"))) {
            error = "CARD_EXPIRY:The card has expired";
        } else if (error == null && text(first(card, "CardHolder")).trim().isEmpty()) {
            error = "CARD_HOLDER:The card holder's name is needed";
        }
        if (error != null) {
            error(out, error);
            return;
        }
        synchronized (bookings) {
            // The client retries a booking after a failed reply: the same fare, card and e-mail
            // give the same reference.
            String key = fareId + "|" + number + "|" + email;
            String reference = bookings.get(key);
            if (reference == null) {
                reference = String.format(Locale.US, "STUB%06d", bookings.size() + 1);
                bookings.put(key, reference);
            }
            out.append(tag("Booking", " id=\"" + reference + "\"", null));
        }
    }

    /** Why a fare id (group.pickup.dropoff.from.to) cannot be hired, as "CODE:message", or null. */
    private String fareError(String fareId) {
        String[] parts = (fareId == null ? "" : fareId).split("\\.");
        if (parts.length != 5 || (!"XXXX".equals(parts[0]) && car(parts[0]) == null)) {
            return "FARE:Unknown fare";
        }
        Element pickup = location(parts[1]);
        Element dropoff = location(parts[2]);
        if (pickup == null || dropoff == null) {
            return "LOCATION:Unknown location " + (pickup == null ? parts[1] : parts[2]);
        }
        if (!countryOf(pickup).equals(countryOf(dropoff))) {
            return "DROPOFF:" + dropoff.getAttribute("name") + " cannot be reached from " + pickup.getAttribute("name");
        }
        if (minutes(parts[3], parts[4]) <= 0) {
            return "DATES:The drop-off must be after the pick-up";
        }
        return null;
    }

    /** Daily rate times the days begun, plus the one-way fee, in the base currency. */
    private double price(Element car, String fareId) {
        String[] parts = fareId.split("\\.");
        long days = Math.max(1, (minutes(parts[3], parts[4]) + 1439) / 1440);
        double oneWay = parts[1].equals(parts[2]) ? 0 : Double.parseDouble(catalogue.getAttribute("oneWayFee"));
        return Double.parseDouble(car.getAttribute("rate")) * days + oneWay;
    }

    // ------------------------------------------------------------------ catalogue

    private void cities(StringBuilder out, String country) {
        for (Element c : all(catalogue, "country")) {
            if (c.getAttribute("name").equals(country)) {
                for (Element city : all(c, "city")) {
                    out.append(tag("City", "", city.getAttribute("name")));
                }
            }
        }
    }

    private void locations(StringBuilder out, String country, String city) {
        for (Element location : all(catalogue, "location")) {
            if (countryOf(location).equals(country) && ((Element) location.getParentNode()).getAttribute("name").equals(city)) {
                out.append(tag("Location", " id=\"" + esc(location.getAttribute("id")) + "\"", location.getAttribute("name")));
            }
        }
    }

    private Element location(String id) {
        return find("location", "id", id);
    }

    private Element car(String group) {
        return find("car", "group", group);
    }

    private Element paymentMethod(String id) {
        return find("payment", "id", id);
    }

    private Element find(String kind, String key, String value) {
        for (Element element : all(catalogue, kind)) {
            if (element.getAttribute(key).equals(value)) {
                return element;
            }
        }
        return null;
    }

    private static String countryOf(Element location) {
        return ((Element) location.getParentNode().getParentNode()).getAttribute("name");
    }

    private Double rate(String currency) {
        Element rate = find("rate", "currency", currency);
        return rate == null ? null : Double.valueOf(rate.getAttribute("value"));
    }

    private String money(String baseAmount, String currency) {
        return format(Double.parseDouble(baseAmount) * rate(currency));
    }

    // ------------------------------------------------------------------ small helpers

    private static String fareId(String group, String pickupId, String dropoffId, String from, String to) {
        return group + "." + pickupId + "." + dropoffId + "." + from + "." + to;
    }

    /** yyyyMMddHHmm of a Date element (month 1-12). */
    private static String stamp(Element date) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d", integer(attr(date, "year")), integer(attr(date, "month")),
                integer(attr(date, "day")), integer(attr(date, "hour")), integer(attr(date, "minute")));
    }

    private static long minutes(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 60000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean expired(String year, String month) {
        int y = integer(year);
        int m = integer(month);
        if (m < 1 || m > 12) {
            return true;
        }
        y = y < 100 ? 2000 + y : y;
        Calendar now = Calendar.getInstance();
        return y * 12 + m < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static void error(StringBuilder out, String error) {
        int colon = error.indexOf(':');
        out.append("<Error id=\"").append(error.substring(0, colon)).append("\">")
                .append(tag("Message", "", error.substring(colon + 1))).append("</Error>");
    }

    private static List<Element> all(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent == null ? null : parent.getElementsByTagName(name);
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element first(Element parent, String name) {
        List<Element> list = all(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String attr(Element element, String name) {
        return element == null ? "" : element.getAttribute(name);
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent();
    }

    private static int integer(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String attrs(Element element, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            out.append(' ').append(name).append("=\"").append(esc(element.getAttribute(name))).append('"');
        }
        return out.toString();
    }

    /** An element with the given attribute text; text null makes it empty, other text is escaped. */
    private static String tag(String name, String attributes, String text) {
        return text == null ? "<" + name + attributes + "/>" : "<" + name + attributes + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
