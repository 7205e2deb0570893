// A stand-in replacement for the shop's backend server, which can't be had. The tests and the start
// command use it in place of the real server. It speaks the app's API (see MyApi.kt), keeps its
// state in memory only and starts every run from the seed data in /shop.json on the class path.
package com.galnebex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    static {
        System.setProperty("java.awt.headless", "true"); // the bills are drawn with java.awt, off screen
    }

    // ---- seed data, as read from shop.json by Gson ----
    static final class Seed {
        String shop_name;
        List<Category> categories;
        List<Banner> banners;
        List<Product> products;
        Map<String, String> bank_account;
        Courier courier;
    }
    static final class Category { String id, name, image; }
    static final class Banner { String id, title, image; }
    static final class Courier { int charge, free_delivery_from; }
    static final class Product {
        String id, category, name, model_name, price, discounted_price, minimum_quantity,
                quick_features, detail_features, technical_specification;
        List<String> images;
        transient List<String> imageIds = new ArrayList<>();
        int unitPrice() { return Integer.parseInt(discounted_price); }
        int minimum() { return Integer.parseInt(minimum_quantity); }
    }

    // ---- in-memory state ----
    static final class User {
        final String id, phone, password;
        String name, email, address = "", city = "", state = "", country = "", pincode = "";
        byte[] photo;
        int photoVersion;
        User(String id, String name, String phone, String email, String password) {
            this.id = id; this.name = name; this.phone = phone; this.email = email; this.password = password;
        }
    }
    static final class CartLine {
        final String id, userId, productId;
        int quantity;
        CartLine(String id, String userId, String productId, int quantity) {
            this.id = id; this.userId = userId; this.productId = productId; this.quantity = quantity;
        }
    }
    record OrderLine(String productId, String name, int quantity, int unitPrice) { }
    static final class Order {
        String id, userId, date, time, paymentMode, status, pincode, city, state, country, address;
        int paymentId, courier, total;
        List<OrderLine> lines = new ArrayList<>();
    }
    record Answer(int code, String contentType, byte[] body) { }

    private static final String JSON = "application/json; charset=utf-8";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final Seed seed;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final byte[] placeholder;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, CartLine> cart = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextUserId = 1, nextCartId = 1, nextOrderId = 1, nextPaymentId = 1001;
    private HttpServer server;
    private ExecutorService executor;

    public ShopServer(int port) {
        this.requestedPort = port;
        try (InputStream in = resource("/shop.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int imageId = 1;
        for (Product p : seed.products) {
            for (int i = 0; i < p.images.size(); i++) p.imageIds.add(String.valueOf(imageId++));
            products.put(p.id, p);
        }
        try (InputStream in = resource("/placeholder.png")) {
            placeholder = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream resource(String name) {
        InputStream in = ShopServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path");
        return in;
    }

    public synchronized ShopServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println(s.getBaseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "127.0.0.1:" + getPort();
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            a = route(ex.getRequestURI().getPath(), form, "http://" + host);
        } catch (RuntimeException e) {
            a = json(500, status("FAILED", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", a.contentType());
        ex.sendResponseHeaders(a.code(), a.body().length == 0 ? -1 : a.body().length);
        try (var out = ex.getResponseBody()) {
            out.write(a.body());
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
        return form;
    }

    private Answer json(int code, JsonObject body) {
        return new Answer(code, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", status);
        o.addProperty("MESSAGE", message);
        return o;
    }

    private Answer ok(String message) { return json(200, status("SUCCESS", message)); }
    private Answer failed(String message) { return json(200, status("FAILED", message)); }

    /** A FAILED answer that still carries its (empty) list, so the app never reads a null list. */
    private Answer failedWithList(String message, String listKey) {
        JsonObject o = status("FAILED", message);
        o.add(listKey, new JsonArray());
        return json(200, o);
    }

    private static String field(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private synchronized Answer route(String path, Map<String, String> f, String root) {
        if (path.startsWith("/images/")) return new Answer(200, "image/png", placeholder);
        if (path.startsWith("/bill/")) return bill(path.substring("/bill/".length()));
        if (path.startsWith("/user_image/")) return userImage(path.substring("/user_image/".length()));
        return switch (path) {
            case "/signup" -> signup(field(f, "name"), field(f, "phone"), field(f, "email_id"), field(f, "password"));
            case "/home" -> home(field(f, "user_id"), root);
            case "/product_list" -> productList(field(f, "category_id"), root);
            case "/product_detail" -> productDetail(field(f, "product_id"), root);
            case "/search" -> search(field(f, "keyword"), root);
            case "/add_to_cart" -> addToCart(field(f, "user_id"), field(f, "product_id"), field(f, "quantity"));
            case "/view_cart" -> viewCart(field(f, "user_id"), root);
            case "/update_quantity" -> updateQuantity(field(f, "cart_id"), field(f, "qty"));
            case "/delete_from_cart" -> deleteFromCart(field(f, "cart_id"));
            case "/create_order" -> createOrder(f);
            case "/payment" -> payment(field(f, "user_id"), field(f, "status"), field(f, "payment_id"));
            case "/payment_info" -> paymentInfo();
            case "/orders" -> orders(field(f, "user_id"), root);
            case "/user_detail" -> userDetail(field(f, "user_id"), root);
            case "/update_profile" -> updateProfile(f);
            case "/update_profile_photo" -> updateProfilePhoto(field(f, "user_id"), f.getOrDefault("image", ""));
            default -> json(404, status("FAILED", "Unknown request"));
        };
    }

    // ---- JSON shapes ----

    private static JsonObject image(Product p, int i, String root) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.imageIds.get(i));
        o.addProperty("image", root + "/images/" + p.images.get(i));
        o.addProperty("product_id", p.id);
        return o;
    }

    /** The product object shared by the home, list, detail, cart and order answers. */
    private static JsonObject product(Product p, String root) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("model_name", p.model_name);
        o.addProperty("price", p.price);
        o.addProperty("discounted_price", p.discounted_price);
        o.addProperty("minimum_quantity", p.minimum_quantity);
        o.addProperty("quick_features", p.quick_features);
        o.addProperty("detail_features", p.detail_features);
        o.addProperty("technical_specification", p.technical_specification);
        o.add("image", image(p, 0, root));
        JsonArray all = new JsonArray();
        for (int i = 0; i < p.images.size(); i++) all.add(image(p, i, root));
        o.add("imageArray", all);
        return o;
    }

    private JsonArray productArray(List<Product> list, String root) {
        JsonArray a = new JsonArray();
        for (Product p : list) a.add(product(p, root));
        return a;
    }

    private List<CartLine> cartOf(String userId) {
        List<CartLine> lines = new ArrayList<>();
        for (CartLine l : cart.values()) if (l.userId.equals(userId)) lines.add(l);
        return lines;
    }

    private int courierFor(int total) {
        return total == 0 || total >= seed.courier.free_delivery_from ? 0 : seed.courier.charge;
    }

    // ---- endpoints ----

    private Answer signup(String name, String phone, String email, String password) {
        if (phone.isEmpty() || password.isEmpty()) return failed("Please enter your phone number and password");
        User user = users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
        String registration = "existing";
        if (user == null) {
            if (name.isEmpty() || email.isEmpty()) return failed("Please enter your name and email id");
            user = new User(String.valueOf(nextUserId++), name, phone, email, password);
            users.put(user.id, user);
            registration = "new";
        } else if (!user.password.equals(password)) {
            return failed("Wrong password for this phone number");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ID", user.id);
        data.addProperty("PHONE", user.phone);
        data.addProperty("REGISTRATION", registration);
        data.addProperty("OTP", "");
        boolean detailsComplete = !user.address.isEmpty() && !user.city.isEmpty() && !user.pincode.isEmpty();
        data.addProperty("detail_status", detailsComplete ? "1" : "0");
        JsonObject o = status("SUCCESS", registration.equals("new") ? "Registration successful" : "Welcome back");
        o.add("DATA", data);
        return json(200, o);
    }

    private Answer home(String userId, String root) {
        JsonObject o = status("SUCCESS", "Home loaded");
        JsonArray categories = new JsonArray();
        for (Category c : seed.categories) {
            JsonObject co = new JsonObject();
            co.addProperty("id", c.id);
            co.addProperty("name", c.name);
            co.addProperty("image", root + "/images/" + c.image);
            categories.add(co);
        }
        JsonArray banners = new JsonArray();
        for (Banner b : seed.banners) {
            JsonObject bo = new JsonObject();
            bo.addProperty("ID", b.id);
            bo.addProperty("IMAGE", root + "/images/" + b.image);
            bo.addProperty("TITLE", b.title);
            banners.add(bo);
        }
        o.add("CATEGORY_LIST", categories);
        o.add("BANNER", banners);
        o.add("ALL_PRODUCT_LIST", productArray(new ArrayList<>(products.values()), root));
        o.addProperty("cart_count", String.valueOf(cartOf(userId).size()));
        return json(200, o);
    }

    private Answer productList(String categoryId, String root) {
        List<Product> list = products.values().stream().filter(p -> p.category.equals(categoryId)).toList();
        if (list.isEmpty()) return failedWithList("No products in this category", "PRODUCT_LIST");
        JsonObject o = status("SUCCESS", count(list.size(), "product"));
        o.add("PRODUCT_LIST", productArray(list, root));
        return json(200, o);
    }

    private Answer productDetail(String productId, String root) {
        Product p = products.get(productId);
        if (p == null) return failedWithList("Product not found", "PRODUCT_DETAIL");
        JsonObject o = status("SUCCESS", "Product found");
        o.add("PRODUCT_DETAIL", productArray(List.of(p), root));
        return json(200, o);
    }

    private Answer search(String keyword, String root) {
        String needle = keyword.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!needle.isEmpty()) {
            for (Product p : products.values()) {
                if (!p.name.toLowerCase(Locale.ROOT).contains(needle)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("name", p.name);
                o.addProperty("model_name", p.model_name);
                o.addProperty("price", p.discounted_price);
                o.addProperty("quick_features", p.quick_features);
                o.addProperty("detail_features", p.detail_features);
                o.addProperty("technical_specification", p.technical_specification);
                o.add("image", image(p, 0, root));
                found.add(o);
            }
        }
        if (found.isEmpty()) return failedWithList("No products found for \"" + keyword + "\"", "SEARCH_LIST");
        JsonObject o = status("SUCCESS", count(found.size(), "product") + " found");
        o.add("SEARCH_LIST", found);
        return json(200, o);
    }

    private Answer addToCart(String userId, String productId, String quantity) {
        if (!users.containsKey(userId)) return failed("User not found");
        if (!products.containsKey(productId)) return failed("Product not found");
        int qty = toInt(quantity, 0);
        if (qty <= 0) return failed("Quantity must be a positive whole number");
        CartLine line = cartOf(userId).stream().filter(l -> l.productId.equals(productId)).findFirst().orElse(null);
        if (line != null) {
            line.quantity += qty;
        } else {
            line = new CartLine(String.valueOf(nextCartId++), userId, productId, qty);
            cart.put(line.id, line);
        }
        return ok("Product added to cart");
    }

    private Answer viewCart(String userId, String root) {
        List<CartLine> lines = cartOf(userId);
        JsonArray list = new JsonArray();
        int total = 0;
        for (CartLine l : lines) {
            Product p = products.get(l.productId);
            JsonObject o = product(p, root);
            o.addProperty("id", l.id);
            o.addProperty("product_id", p.id);
            o.addProperty("quantity", String.valueOf(l.quantity));
            list.add(o);
            total += p.unitPrice() * l.quantity;
        }
        int courier = courierFor(total);
        JsonObject o = lines.isEmpty() ? status("FAILED", "Your cart is empty")
                : status("SUCCESS", count(lines.size(), "product") + " in cart");
        o.add("CART_LIST", list);
        o.addProperty("cart_total", total);
        o.addProperty("courier_charges", String.valueOf(courier));
        o.addProperty("no_of_products", String.valueOf(lines.size()));
        o.addProperty("total_payable", String.valueOf(total + courier));
        return json(200, o);
    }

    private Answer updateQuantity(String cartId, String qty) {
        CartLine line = cart.get(cartId);
        if (line == null) return failed("Cart item not found");
        int min = products.get(line.productId).minimum();
        int q = toInt(qty, Integer.MIN_VALUE);
        if (q < min || q <= 0) return failed("Order minimum " + min + " units");
        line.quantity = q;
        return ok("Quantity updated");
    }

    private Answer deleteFromCart(String cartId) {
        if (cart.remove(cartId) == null) return failed("Cart item not found");
        return ok("Product removed from cart");
    }

    private Answer createOrder(Map<String, String> f) {
        String userId = field(f, "user_id");
        if (!users.containsKey(userId)) return failed("User not found");
        List<CartLine> lines = cartOf(userId);
        if (lines.isEmpty()) return failed("Your cart is empty");
        String mode = field(f, "payment_mode");
        if (!mode.equals("bank") && !mode.equals("online")) return failed("Payment mode must be bank or online");
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.userId = userId;
        LocalDateTime now = LocalDateTime.now();
        order.date = now.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        order.time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        order.paymentMode = mode;
        order.status = mode.equals("bank") ? "Awaiting bank transfer" : "Awaiting payment";
        order.paymentId = mode.equals("online") ? nextPaymentId++ : 0;
        order.pincode = field(f, "pincode");
        order.city = field(f, "city");
        order.state = field(f, "state");
        order.country = field(f, "country");
        order.address = field(f, "address");
        int total = 0;
        for (CartLine l : lines) {
            Product p = products.get(l.productId);
            order.lines.add(new OrderLine(p.id, p.name, l.quantity, p.unitPrice()));
            total += p.unitPrice() * l.quantity;
            cart.remove(l.id);
        }
        order.courier = courierFor(total);
        order.total = total + order.courier;
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("payment_id", order.paymentId);
        JsonObject o = status("SUCCESS", "Order placed successfully");
        o.add("DATA", data);
        return json(200, o);
    }

    private Answer payment(String userId, String paymentStatus, String paymentId) {
        int id = toInt(paymentId, 0);
        Order order = orders.stream()
                .filter(o -> o.userId.equals(userId) && o.paymentId != 0 && o.paymentId == id)
                .findFirst().orElse(null);
        if (order == null) return failed("Order not found");
        if (paymentStatus.equals("success")) {
            order.status = "Paid";
            return ok("Payment confirmed");
        }
        order.status = "Payment failed";
        return failed("Payment failed");
    }

    private Answer paymentInfo() {
        JsonArray info = new JsonArray();
        info.add(gson.toJsonTree(seed.bank_account));
        JsonObject o = status("SUCCESS", "Payment information");
        o.add("PAYMENT_INFO", info);
        return json(200, o);
    }

    private Answer orders(String userId, String root) {
        JsonArray history = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (!order.userId.equals(userId)) continue;
            JsonArray items = new JsonArray();
            for (OrderLine l : order.lines) items.add(product(products.get(l.productId()), root));
            JsonObject o = new JsonObject();
            o.addProperty("amount", String.valueOf(order.total));
            o.add("cart_array", items);
            o.addProperty("order_date", order.date);
            o.addProperty("order_time", order.time);
            o.addProperty("order_status", order.status);
            o.addProperty("payment_mode", order.paymentMode);
            o.addProperty("bill", order.status.equals("Paid") ? root + "/bill/" + order.id : "");
            history.add(o);
        }
        if (history.isEmpty()) return failedWithList("No orders yet", "ORDER_HISTORY");
        JsonObject o = status("SUCCESS", count(history.size(), "order"));
        o.add("ORDER_HISTORY", history);
        return json(200, o);
    }

    private Answer bill(String orderId) {
        Order order = orders.stream().filter(o -> o.id.equals(orderId)).findFirst().orElse(null);
        if (order == null) return new Answer(404, "text/plain; charset=utf-8", "Bill not found\n".getBytes(StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        lines.add(seed.shop_name + " - Bill");
        lines.add("Order: " + order.id);
        lines.add("Date: " + order.date + ' ' + order.time);
        lines.add("Payment mode: " + order.paymentMode);
        lines.add("");
        for (OrderLine l : order.lines) lines.add(l.name() + " x " + l.quantity() + " = " + l.unitPrice() * l.quantity());
        lines.add("");
        lines.add("Courier: " + order.courier);
        lines.add("Total: " + order.total);
        lines.add("Status: " + order.status);
        return new Answer(200, "image/png", picture(lines));
    }

    /** Draws the lines black on white, one under another, into a PNG as wide as the longest needs. */
    private static byte[] picture(List<String> lines) {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
        Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics metrics = probe.getFontMetrics(font);
        int width = 360;
        for (String line : lines) width = Math.max(width, 32 + metrics.stringWidth(line));
        probe.dispose();
        int lineHeight = metrics.getHeight() + 4;
        BufferedImage image = new BufferedImage(width, 32 + lineHeight * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 16, 16 + metrics.getAscent() + lineHeight * i);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private Answer userDetail(String userId, String root) {
        User u = users.get(userId);
        if (u == null) return failedWithList("User not found", "USERINFO");
        JsonObject info = new JsonObject();
        info.addProperty("name", u.name);
        info.addProperty("phone", u.phone);
        info.addProperty("image", u.photo == null ? "" : root + "/user_image/" + u.id + "?v=" + u.photoVersion);
        info.addProperty("address", u.address);
        info.addProperty("city", u.city);
        info.addProperty("country", u.country);
        info.addProperty("pincode", u.pincode);
        info.addProperty("state", u.state);
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject o = status("SUCCESS", "User details");
        o.add("USERINFO", list);
        return json(200, o);
    }

    private Answer updateProfile(Map<String, String> f) {
        User u = users.get(field(f, "user_id"));
        if (u == null) return failed("User not found");
        u.pincode = field(f, "pincode");
        u.city = field(f, "city");
        u.email = field(f, "email_id");
        u.state = field(f, "state");
        u.country = field(f, "country");
        u.name = field(f, "name");
        u.address = field(f, "address");
        return ok("Profile updated successfully");
    }

    private Answer updateProfilePhoto(String userId, String base64) {
        User u = users.get(userId);
        if (u == null) return failed("User not found");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return failed("The image is not valid Base64");
        }
        if (bytes.length == 0) return failed("No image received");
        if (imageType(bytes) == null) return failed("The image must be a JPEG or PNG");
        u.photo = bytes;
        u.photoVersion++;
        return ok("Profile photo updated");
    }

    private Answer userImage(String userId) {
        User u = users.get(userId);
        if (u == null || u.photo == null) return new Answer(404, "text/plain; charset=utf-8", "No photo\n".getBytes(StandardCharsets.UTF_8));
        return new Answer(200, imageType(u.photo), u.photo);
    }

    private static String imageType(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length >= 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) return "image/jpeg";
        return null;
    }
}
