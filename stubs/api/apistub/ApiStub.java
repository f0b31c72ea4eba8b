// Stand-in for the app's backend API, which can't be had here. It serves, over HTTPS on this
// machine, the endpoints the app's requests call, in the API's envelope ({"data": ...}), keeps what
// is created in memory, and computes what it answers. Sign-in and payment are plain: any non-empty
// bearer token may sign in with any non-empty social token, and no payment is charged.
// The tests' JVM settings point api.delivery.example at 127.0.0.1 and trust server.p12.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request goes through handle, which reads the body as a JSON object (an empty body gives an
 * empty object), takes the bearer token from the Authorization header, and turns the method and
 * path into a route in which the id segment becomes "{id}". Under the class lock, answer picks a
 * handler by that route; the handlers share the nextId counter and the in-memory maps, and the
 * lock keeps them from running at once. A thrown Failure becomes its status and error body, any
 * other RuntimeException a 500, and the result is sent back as {"data": ...}. The countries and
 * cities routes also get a max-age of 300 seconds. start must run before any request; once the
 * server exists, later calls return at once.
 */
public class ApiStub
{
    private static final String COUNTRIES = "[{\"code\":\"pk\",\"name\":\"Pakistan\",\"currency_code\":\"PKR\"},"
            + "{\"code\":\"bd\",\"name\":\"Bangladesh\",\"currency_code\":\"BDT\"},"
            + "{\"code\":\"th\",\"name\":\"Thailand\",\"currency_code\":\"THB\"}]";
    private static final String CITIES = "[{\"id\":1,\"name\":\"Karachi\"},{\"id\":2,\"name\":\"Lahore\"}]";
    // The id in a route: its last segment, or the one before "/verify", where it holds a digit.
    private static final Pattern ID = Pattern.compile("/([\\w-]*\\d[\\w-]*)(?=(/verify)?$)");

    private static HttpsServer server;
    private static int nextId = 1;
    private static final Map<String, JsonObject> addresses = new HashMap<>();
    private static final Map<String, String> cards = new HashMap<>();
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final Map<String, JsonObject> customersBySocialToken = new HashMap<>();
    private static final Map<String, JsonObject> customersByAccessToken = new HashMap<>();

    /**
     * An error answer, in the body the app's ApiException reads.
     */
    private static class Failure extends RuntimeException
    {
        final int status;
        final JsonObject data = new JsonObject();

        Failure(int status, String exceptionType, String message)
        {
            this.status = status;
            data.addProperty("exception_type", exceptionType);
            data.addProperty("message", message);
        }
    }

    public static synchronized void start() throws Exception
    {
        if (server != null)
        {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiStub::handle);
        server.start();
    }

    public static synchronized void stop()
    {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        JsonObject reply = new JsonObject();
        try
        {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Matcher id = ID.matcher(route);
            String idValue = id.find() ? id.group(1) : null;
            synchronized (ApiStub.class)
            {
                reply.add("data", answer(id.replaceAll("/{id}"), idValue, token, body));
            }
            if (route.endsWith("/getmobilecountries") || route.endsWith("/cities"))
            {
                exchange.getResponseHeaders().set("Cache-Control", "max-age=300");
            }
        }
        catch (Failure failure)
        {
            status = failure.status;
            reply.add("data", failure.data);
        }
        catch (RuntimeException e)
        {
            status = 500;
            reply.add("data", new Failure(500, "ApiException", String.valueOf(e)).data);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private static JsonElement answer(String route, String id, String token, JsonObject body)
    {
        switch (route)
        {
            case "GET /configuration/getmobilecountries":
                return JsonParser.parseString(COUNTRIES);
            case "GET /api/v5/cities":
                JsonObject cities = new JsonObject();
                cities.add("items", JsonParser.parseString(CITIES));
                return cities;
            case "POST /api/v5/customers/addresses":
                require(body, "address_line1");
                body.addProperty("id", nextId++);
                addresses.put(body.get("id").getAsString(), body);
                return body;
            case "PUT /api/v5/customers/addresses/{id}":
                require(body, "address_line1");
                JsonObject address = find(addresses, id, "Address");
                body.entrySet().forEach(field -> address.add(field.getKey(), field.getValue()));
                return address;
            case "DELETE /api/v5/customers/addresses/{id}":
                find(addresses, id, "Address");
                addresses.remove(id);
                return JsonNull.INSTANCE;
            case "DELETE /api/v5/customers/creditcards/{id}":
                find(cards, id, "Credit card");
                cards.remove(id);
                return JsonNull.INSTANCE;
            case "POST /api/v5/carts/calculate":
                bearer(token);
                return calculate(body);
            case "POST /api/v5/orders":
                bearer(token);
                return createOrder(customersByAccessToken.get(token), body);
            case "GET /api/v5/orders/{id}/verify":
                return verification(find(orders, id, "Order"));
            case "POST /api/v5/customers/payments":
            case "POST /api/v5/payments/creditcard":
                bearer(token);
                return pay(body);
            case "POST /api/v5/payments/encrypted":
                bearer(token);
                require(body, "encrypted_payment_data");
                JsonObject card = new JsonObject();
                card.addProperty("id", storeCard(body));
                return card;
            case "POST /api/v5/customers/login/social":
                return socialLogin(token, body);
            case "PUT /api/v5/customers":
                JsonObject customer = customer(token);
                require(body, "password");
                customer.add("password", body.get("password"));
                return userData(customer, token);
            default:
                throw new Failure(404, "ApiNotFoundException", "No such endpoint: " + route);
        }
    }

    // A 400 with a field error for each given field that is missing or empty.
    private static void require(JsonObject body, String... fields)
    {
        Failure failure = new Failure(400, "ApiValidationException", "Some fields are not valid");
        JsonObject errors = new JsonObject();
        for (String field : fields)
        {
            JsonElement value = body.get(field);
            if (value == null || value.isJsonNull() || value.toString().matches("\"\\s*\"|\\[\\s*]"))
            {
                errors.addProperty(field, field + " must not be empty");
            }
        }
        if (errors.size() > 0)
        {
            failure.data.add("errors", errors);
            throw failure;
        }
    }

    private static <T> T find(Map<String, T> items, String id, String what)
    {
        T item = items.get(id);
        if (item == null)
        {
            throw new Failure(404, "ApiObjectNotFoundException", what + " " + id + " not found");
        }
        return item;
    }

    // Where a request needs auth: a 401 without a bearer token.
    private static void bearer(String token)
    {
        if (token.isEmpty())
        {
            throw new Failure(401, "ApiOAuthFailedException", "Please log in");
        }
    }

    // The customer the access token was issued to; a 401 for any other token.
    private static JsonObject customer(String token)
    {
        bearer(token);
        JsonObject customer = customersByAccessToken.get(token);
        if (customer == null)
        {
            throw new Failure(401, "ApiOAuthFailedException", "Your session has expired");
        }
        return customer;
    }

    // Each line's total is its price times its quantity; the basket's total is their sum.
    private static JsonObject calculate(JsonObject body)
    {
        require(body, "products");
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement element : body.getAsJsonArray("products"))
        {
            JsonObject product = element.getAsJsonObject();
            double lineTotal = product.get("price").getAsDouble() * product.get("quantity").getAsInt();
            JsonObject line = new JsonObject();
            line.add("product_id", product.get("product_id"));
            line.add("quantity", product.get("quantity"));
            line.addProperty("total_price", lineTotal);
            lines.add(line);
            total += lineTotal;
        }
        JsonObject vendorCart = new JsonObject();
        vendorCart.add("products", lines);
        JsonObject cart = new JsonObject();
        cart.addProperty("total_value", total);
        cart.add("vendor_cart", vendorCart);
        return cart;
    }

    // For a customer signed in, or else for a guest with the email the order gives.
    private static JsonObject createOrder(JsonObject customer, JsonObject body)
    {
        if (customer == null)
        {
            require(body, "email");
            customer = newCustomer(body.get("email").getAsString());
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_code", "o" + nextId++);
        order.addProperty("amount", calculate(body).get("total_value").getAsDouble());
        order.addProperty("paid", 0.0);
        order.add("customer_id", customer.get("id"));
        orders.put(order.get("order_code").getAsString(), order);
        JsonObject guest = new JsonObject();
        guest.add("customer_id", customer.get("id"));
        guest.add("email", customer.get("email"));
        guest.add("order_code", order.get("order_code"));
        return guest;
    }

    // Pays with a stored card, or with new encrypted card data that it stores when asked to.
    private static JsonObject pay(JsonObject body)
    {
        JsonObject order = find(orders, body.has("order_code") ? body.get("order_code").getAsString() : "", "Order");
        if (body.has("customer_id") && !body.get("customer_id").equals(order.get("customer_id")))
        {
            throw new Failure(403, "ApiAccessDeniedException", "The order belongs to another customer");
        }
        if (body.has("credit_card_id"))
        {
            find(cards, body.get("credit_card_id").getAsString(), "Credit card");
        }
        else
        {
            require(body, "encrypted_payment_data");
            if (body.get("is_credit_card_store_active").getAsBoolean())
            {
                storeCard(body);
            }
        }
        order.addProperty("paid", order.get("paid").getAsDouble() + body.get("amount").getAsDouble());
        return verification(order);
    }

    private static long storeCard(JsonObject body)
    {
        long id = nextId++;
        cards.put(String.valueOf(id), body.get("encrypted_payment_data").getAsString());
        return id;
    }

    // "paid" once the payments made cover the order's amount.
    private static JsonObject verification(JsonObject order)
    {
        JsonObject verification = new JsonObject();
        verification.add("order_code", order.get("order_code"));
        boolean paid = order.get("paid").getAsDouble() >= order.get("amount").getAsDouble() - 0.005;
        verification.addProperty("status", paid ? "paid" : "pending");
        return verification;
    }

    private static JsonObject newCustomer(String email)
    {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", nextId++);
        customer.addProperty("email", email);
        return customer;
    }

    private static JsonObject socialLogin(String token, JsonObject body)
    {
        bearer(token);
        require(body, "social_token");
        JsonObject customer = customersBySocialToken.computeIfAbsent(body.get("social_token").getAsString(),
                social -> newCustomer("customer" + nextId + "@delivery.example"));
        String accessToken = UUID.randomUUID().toString();
        customersByAccessToken.put(accessToken, customer);
        return userData(customer, accessToken);
    }

    private static JsonObject userData(JsonObject customer, String accessToken)
    {
        JsonObject oAuth = new JsonObject();
        oAuth.addProperty("access_token", accessToken);
        JsonObject user = new JsonObject();
        user.add("id", customer.get("id"));
        user.add("email", customer.get("email"));
        user.add("oauth_access_token", oAuth);
        return user;
    }
}
