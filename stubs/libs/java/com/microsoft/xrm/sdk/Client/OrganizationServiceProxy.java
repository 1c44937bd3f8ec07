// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the client of a CRM
// organization service. Both ends being ours, it speaks plain JSON over HTTP (through Retrofit)
// to the CRM URL it is given:
//   POST <url>/XRMServices/2011/Organization.svc/web/Execute {"request":"Create","target":<entity>}
//        -> {"id":"<guid>"}
//   POST <url>/XRMServices/2011/Organization.svc/web/RetrieveMultiple {"fetchXml":"<fetch ...>"}
//        -> {"entities":[<entity>, ...]}
// An entity is {"logicalName":"account","id":"<guid>","attributes":{"name":<value>, ...}}; a value
// is a JSON string, number or boolean, or one of {"guid":"<guid>"},
// {"reference":{"logicalName":"account","id":"<guid>"}}, {"money":"12.50"}, {"option":3}.
package com.microsoft.xrm.sdk.Client;

import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityCollection;
import com.microsoft.xrm.sdk.EntityReference;
import com.microsoft.xrm.sdk.Messages.CreateRequest;
import com.microsoft.xrm.sdk.Messages.CreateResponse;
import com.microsoft.xrm.sdk.Money;
import com.microsoft.xrm.sdk.OptionSetValue;
import com.microsoft.xrm.sdk.OrganizationResponse;
import com.microsoft.xrm.sdk.Query.FetchExpression;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/**
 * Sends requests to one CRM organization; the interceptor adds the sign-in (a Bearer token) to
 * each. Both calls are asynchronous and report on the main thread, as Retrofit does.
 */
public class OrganizationServiceProxy {

    private interface Service {
        @POST("/XRMServices/2011/Organization.svc/web/{operation}")
        void call(@Path("operation") String operation, @Body TypedOutput body, Callback<Response> cb);
    }

    /** Turns the reply's JSON into the caller's result type. */
    private interface Reader<T> {
        T read(JSONObject reply) throws JSONException;
    }

    private final Service mService;

    public OrganizationServiceProxy(String url, RequestInterceptor interceptor) {
        mService = new RestAdapter.Builder().setEndpoint(url).setRequestInterceptor(interceptor)
                .build().create(Service.class);
    }

    /** Creates the request's target record; the reply is a CreateResponse with the new id. */
    public void Execute(CreateRequest request, Callback<OrganizationResponse> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("request", "Create").put("target", toJson(request.getTarget()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("Execute", body, callback, new Reader<OrganizationResponse>() {
            @Override
            public OrganizationResponse read(JSONObject reply) throws JSONException {
                return new CreateResponse(UUID.fromString(reply.getString("id")));
            }
        });
    }

    /** Runs a FetchXML query; the reply holds the matching records with the asked attributes. */
    public void RetrieveMultiple(FetchExpression query, Callback<EntityCollection> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("fetchXml", query.getQuery());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("RetrieveMultiple", body, callback, new Reader<EntityCollection>() {
            @Override
            public EntityCollection read(JSONObject reply) throws JSONException {
                JSONArray array = reply.getJSONArray("entities");
                List<Entity> entities = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    entities.add(toEntity(array.getJSONObject(i)));
                }
                return new EntityCollection(entities);
            }
        });
    }

    private <T> void send(String operation, JSONObject body, final Callback<T> callback, final Reader<T> reader) {
        TypedOutput out = new TypedByteArray("application/json; charset=UTF-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
        mService.call(operation, out, new Callback<Response>() {
            @Override
            public void success(Response response, Response unused) {
                T result;
                try {
                    result = reader.read(new JSONObject(readBody(response)));
                } catch (Exception e) {
                    callback.failure(RetrofitError.unexpectedError(response.getUrl(), e));
                    return;
                }
                callback.success(result, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    private static String readBody(Response response) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = response.getBody().in()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject toJson(Entity entity) throws JSONException {
        JSONObject attributes = new JSONObject();
        for (Map.Entry<String, Object> a : entity.getAttributes().entrySet()) {
            attributes.put(a.getKey(), toJson(a.getValue()));
        }
        return new JSONObject().put("logicalName", entity.getLogicalName())
                .put("id", entity.getId() == null ? JSONObject.NULL : entity.getId().toString())
                .put("attributes", attributes);
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Long || value instanceof Double) {
            return value;
        } else if (value instanceof UUID) {
            return new JSONObject().put("guid", value.toString());
        } else if (value instanceof EntityReference) {
            EntityReference ref = (EntityReference) value;
            return new JSONObject().put("reference", new JSONObject()
                    .put("logicalName", ref.getLogicalName()).put("id", String.valueOf(ref.getId())));
        } else if (value instanceof Money) {
            return new JSONObject().put("money", ((Money) value).getValue().toPlainString());
        } else if (value instanceof OptionSetValue) {
            return new JSONObject().put("option", ((OptionSetValue) value).getValue());
        }
        throw new IllegalArgumentException("No JSON form for a " + value.getClass().getName());
    }

    private static Entity toEntity(JSONObject json) throws JSONException {
        Entity entity = new Entity(json.getString("logicalName"));
        if (!json.isNull("id")) {
            entity.setId(UUID.fromString(json.getString("id")));
        }
        JSONObject attributes = json.getJSONObject("attributes");
        for (Iterator<String> names = attributes.keys(); names.hasNext(); ) {
            String name = names.next();
            entity.setAttributeValue(name, fromJson(attributes.get(name)));
        }
        return entity;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject tagged = (JSONObject) value;
        if (tagged.has("guid")) {
            return UUID.fromString(tagged.getString("guid"));
        } else if (tagged.has("reference")) {
            JSONObject ref = tagged.getJSONObject("reference");
            return new EntityReference(ref.getString("logicalName"), UUID.fromString(ref.getString("id")));
        } else if (tagged.has("money")) {
            return new Money(new BigDecimal(tagged.getString("money")));
        } else if (tagged.has("option")) {
            return new OptionSetValue(tagged.getInt("option"));
        }
        throw new JSONException("Unknown attribute value " + value);
    }
}
