package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the store's REST server and the pin-code service, which can't be had here: a small
 * working server on loopback (the JDK's com.sun.net.httpserver). Every reply is worked out from the
 * seed data (stubs/server/resources/store-seed.json) and from what earlier requests stored, in memory
 * only: customers, profiles, addresses and orders.
 *
 * Store calls live under /api/getResponse/, pin codes under /pincode/ (pinCodeUrl()), and product
 * images would live under /assets/uploads/, which holds none: the app keeps its placeholders.
 */
public class StoreServer {
    private static final String API = "/api/getResponse/";
    private static final String PIN_CODES = "/pincode/";

    private final HttpServer server;
    private final String apiKey;
    private final int pageSize;
    private final JsonArray customers;
    private final JsonArray categories;
    private final JsonArray products;
    private final JsonArray sliderImages;
    private final JsonObject addresses;
    private final JsonObject pinCodes;
    private final JsonArray sales = new JsonArray();

    private StoreServer(JsonObject seed) throws IOException {
        apiKey = seed.get("api_key").getAsString();
        pageSize = seed.get("page_size").getAsInt();
        customers = seed.getAsJsonArray("customers");
        categories = seed.getAsJsonArray("categories");
        products = seed.getAsJsonArray("products");
        sliderImages = seed.getAsJsonArray("slider_images");
        addresses = seed.getAsJsonObject("addresses");
        pinCodes = seed.getAsJsonObject("pin_codes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * A new server on a free loopback port, with the seed data and nothing stored yet.
     */
    public static StoreServer start() throws IOException {
        try (InputStream in = StoreServer.class.getResourceAsStream("/store-seed.json")) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            StoreServer store = new StoreServer(seed);
            store.server.start();
            return store;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String pinCodeUrl() {
        return baseUrl() + PIN_CODES.substring(1);
    }

    public String apiKey() {
        return apiKey;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
        }

        String path = exchange.getRequestURI().getPath();
        JsonObject reply = null;
        if (path.startsWith(PIN_CODES)) {
            reply = pinCode(path.substring(PIN_CODES.length()));
        } else if (path.startsWith(API)) {
            String[] parts = path.substring(API.length()).split("/");
            reply = call(parts[0], parts.length > 1 ? parts[1] : "", params, files);
        }
        byte[] out = reply == null ? "Not found".getBytes(StandardCharsets.UTF_8) : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject call(String action, String pathParam, Map<String, String> p, Map<String, String> files) {
        if (!apiKey.equals(p.get("api_key"))) {
            JsonObject reply = reply(0, "Invalid API key");
            reply.addProperty("success", 0);
            return reply;
        }
        switch (action) {
            case "login":
                return login(p);
            case "register":
                return register(p);
            case "product_list":
                return productList(p);
            case "product_detail":
                return productDetail(p.get("product_id"));
            case "category_list":
                return withData(reply(1, "Categories"), categories);
            case "getImages":
                return images();
            case "profile":
                return profile(pathParam);
            case "updateProfile":
                return updateProfile(p, files);
            case "getClientAddress":
                return withData(reply(200, "Addresses"), addressesOf(pathParam));
            case "addAddress":
                return addAddress(p);
            case "sale_record":
                return saleRecord(p);
            case "sale_info":
                return saleInfo(pathParam);
            case "sale_items":
                return saleItems(pathParam);
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject customer = find(customers, "username", p.get("username"));
        if (customer == null || !customer.get("password").getAsString().equals(p.get("password"))) {
            return reply(0, "Invalid username or password");
        }
        return withData(reply(1, "Login successful"), account(customer));
    }

    private JsonObject register(Map<String, String> p) {
        String missing = missing(p, "username", "email", "phone", "password");
        if (missing != null) {
            return reply(0, "The " + missing + " is required");
        }
        if (find(customers, "username", p.get("username")) != null) {
            return reply(0, "Username already exists");
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("id", String.valueOf(highest(customers, "id") + 1));
        customer.addProperty("company_id", String.valueOf(highest(customers, "company_id") + 1));
        customer.addProperty("first_name", p.get("username"));
        for (String field : new String[]{"username", "password", "email", "phone"}) {
            customer.addProperty(field, p.get(field));
        }
        for (String field : new String[]{"last_name", "company", "gender", "address", "postal_code"}) {
            customer.addProperty(field, "");
        }
        customers.add(customer);
        return withData(reply(1, "Registration successful"), account(customer));
    }

    /**
     * Filters by category_id and by search (part of the name, any case) when they are given, then
     * returns page "page" (empty: 1) of pageSize products, with the number of pages. Each is of
     * type "job", the product card of the app's list.
     */
    private JsonObject productList(Map<String, String> p) {
        String category = p.containsKey("category_id") ? p.get("category_id") : "";
        String search = p.containsKey("search") ? p.get("search").toLowerCase(Locale.ROOT) : "";
        int page;
        try {
            page = blank(p.get("page")) ? 1 : Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            return reply(0, "Invalid page");
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : products) {
            JsonObject product = e.getAsJsonObject();
            if ((category.isEmpty() || category.equals(product.get("category_id").getAsString()))
                    && product.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                found.add(product);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(found.size(), page * pageSize); i++) {
            JsonObject product = found.get(i).getAsJsonObject();
            JsonObject item = pick(product, "id", "name", "price", "image", "vendor_name");
            item.addProperty("type", "job");
            data.add(item);
        }
        JsonObject reply = withData(reply(1, "Products"), data);
        reply.addProperty("page_count", (found.size() + pageSize - 1) / pageSize);
        return reply;
    }

    private JsonObject productDetail(String productId) {
        JsonObject product = find(products, "id", productId);
        if (product == null) {
            return reply(0, "Product not found");
        }
        JsonObject data = pick(product, "id", "name", "price", "detail");
        data.addProperty("image_link", upload(product.get("image").getAsString()));
        JsonArray gallery = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("gallery")) {
            JsonObject item = new JsonObject();
            item.addProperty("image_link", upload(image.getAsString()));
            gallery.add(item);
        }
        data.add("gallery", gallery);
        return withData(reply(1, "Product"), data);
    }

    private JsonObject images() {
        JsonArray data = new JsonArray();
        for (JsonElement image : sliderImages) {
            JsonObject item = new JsonObject();
            item.addProperty("download_link", upload(image.getAsString()));
            data.add(item);
        }
        return withData(reply(1, "Images"), data);
    }

    private JsonObject profile(String companyId) {
        JsonObject customer = find(customers, "company_id", companyId);
        if (customer == null) {
            return reply(404, "Profile not found");
        }
        return withData(reply(200, "Profile"), pick(customer,
                "first_name", "last_name", "company", "email", "phone", "gender", "address", "postal_code", "avatar"));
    }

    private JsonObject updateProfile(Map<String, String> p, Map<String, String> files) {
        JsonObject customer = find(customers, "company_id", p.get("company_id"));
        if (customer == null) {
            return reply(404, "Profile not found");
        }
        for (String field : new String[]{"company", "email", "first_name", "last_name", "phone", "address", "postal_code"}) {
            if (p.containsKey(field)) {
                customer.addProperty(field, p.get(field));
            }
        }
        if (files.containsKey("avatar")) {
            customer.addProperty("avatar", files.get("avatar"));
        }
        return reply(200, "Profile updated successfully");
    }

    private JsonArray addressesOf(String companyId) {
        if (!addresses.has(companyId)) {
            addresses.add(companyId, new JsonArray());
        }
        return addresses.getAsJsonArray(companyId);
    }

    private JsonObject addAddress(Map<String, String> p) {
        if (find(customers, "company_id", p.get("company_id")) == null) {
            return reply(0, "Unknown company");
        }
        String missing = missing(p, "name", "phone", "line1", "city", "state", "postal_code");
        if (missing != null) {
            return reply(0, "The " + missing + " is required");
        }
        int id = 0;
        for (Map.Entry<String, JsonElement> company : addresses.entrySet()) {
            id = Math.max(id, highest(company.getValue().getAsJsonArray(), "id"));
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", String.valueOf(id + 1));
        for (String field : new String[]{"name", "line1", "line2", "landmark", "city", "state", "country", "postal_code", "phone", "alternate_phone", "type"}) {
            address.addProperty(field, p.containsKey(field) ? p.get(field) : "");
        }
        addressesOf(p.get("company_id")).add(address);
        return reply(200, "Address added successfully");
    }

    /**
     * Stores an order of the customer's, to one of the customer's addresses, from the sale_items
     * JSON array (product_id, product_name, quantity, unit_price, subtotal).
     */
    private JsonObject saleRecord(Map<String, String> p) {
        JsonObject customer = find(customers, "id", p.get("customer_id"));
        if (customer == null) {
            return saleReply(0, "Unknown customer");
        }
        if (find(addressesOf(customer.get("company_id").getAsString()), "id", p.get("address_id")) == null) {
            return saleReply(0, "Unknown address");
        }
        JsonArray items;
        try {
            items = new JsonParser().parse(p.get("sale_items")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            return saleReply(0, "The sale items are not readable");
        }
        if (items.size() == 0) {
            return saleReply(0, "The order has no items");
        }
        int count = 0;
        for (JsonElement s : sales) {
            if (s.getAsJsonObject().get("customer_id").getAsString().equals(p.get("customer_id"))) {
                count++;
            }
        }
        JsonArray saleItems = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find(products, "id", item.get("product_id").getAsString());
            JsonObject saleItem = pick(item, "product_id", "product_name", "quantity", "unit_price", "subtotal");
            saleItem.addProperty("tax", "0");
            saleItem.add("image", product == null ? JsonNull.INSTANCE : product.get("image"));
            saleItems.add(saleItem);
        }
        JsonObject sale = new JsonObject();
        sale.addProperty("id", String.valueOf(sales.size() + 1));
        sale.addProperty("customer_id", p.get("customer_id"));
        sale.addProperty("reference_no", "SALE/" + p.get("customer_id") + "/" + (count + 1));
        sale.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        sale.addProperty("grand_total", p.get("grand_total"));
        sale.addProperty("total_items", p.get("total_items"));
        sale.addProperty("address_id", p.get("address_id"));
        sale.addProperty("paid", "0");
        sale.addProperty("return_sale_total", "0");
        sale.addProperty("sale_status", "pending");
        sale.addProperty("payment_method", p.get("payment_method"));
        sale.add("sales_items", saleItems);
        sales.add(sale);
        return saleReply(200, "Order placed: " + sale.get("reference_no").getAsString());
    }

    private JsonObject saleInfo(String customerId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : sales) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                JsonObject sale = e.getAsJsonObject().deepCopy();
                sale.remove("sales_items");
                list.add(sale);
            }
        }
        JsonObject data = new JsonObject();
        data.add("sales", list);
        return withData(reply(1, "Orders"), data);
    }

    private JsonObject saleItems(String saleId) {
        JsonObject sale = find(sales, "id", saleId);
        if (sale == null) {
            return reply(0, "Order not found");
        }
        JsonObject data = new JsonObject();
        data.add("sales_items", sale.get("sales_items"));
        return withData(reply(1, "Order items"), data);
    }

    private JsonObject pinCode(String pin) {
        JsonObject reply = new JsonObject();
        if (pinCodes.has(pin)) {
            JsonArray offices = new JsonArray();
            offices.add(pinCodes.get(pin));
            reply.addProperty("Status", "Success");
            reply.add("PostOffice", offices);
        } else {
            reply.addProperty("Status", "Error");
            reply.add("PostOffice", JsonNull.INSTANCE);
        }
        return reply;
    }

    private String upload(String file) {
        return baseUrl() + "assets/uploads/" + file;
    }

    private static JsonObject account(JsonObject customer) {
        return pick(customer, "id", "company_id", "username");
    }

    /** A new object with the given fields of from; one that from lacks is null. */
    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            copy.add(field, from.get(field));
        }
        return copy;
    }

    /** The first of fields that p lacks or holds blank, or null when it holds them all. */
    private static String missing(Map<String, String> p, String... fields) {
        for (String field : fields) {
            if (blank(p.get(field))) {
                return field;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The largest number that field holds in the objects of list; 0 when list is empty. */
    private static int highest(JsonArray list, String field) {
        int highest = 0;
        for (JsonElement e : list) {
            highest = Math.max(highest, e.getAsJsonObject().get(field).getAsInt());
        }
        return highest;
    }

    private static JsonObject reply(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject saleReply(int success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject withData(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * name=value pairs joined by "&", URL-encoded. A name given twice keeps its first value.
     */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    /**
     * multipart/form-data: text parts go to params; a file part records its file name in files.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, String> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (fileName != null) {
                files.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + key + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
