/*
 * Stand-in for the Salesforce CRM (which can't be had here): the small part of SOQL the app's queries
 * use, run over the records the Salesforce stand-in keeps.
 */
package com.belrelix.stubs.crm;

import com.belrelix.stubs.crm.SalesforceStandIn.SalesforceError;
import com.belrelix.stubs.crm.SalesforceStandIn.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SELECT field, ... FROM object [WHERE field = | != literal [AND ...]] [ORDER BY field [ASC|DESC]]
 * [LIMIT n] [OFFSET n]; literals are 'strings' (backslash escapes), numbers, true, false, null.
 * Keywords and field names are case-insensitive.
 */
final class SoqlQuery {

    /** A WHERE term: field, operator (= or !=), value (null for null). */
    private record Term(String field, String op, Object value) { }

    String object;
    final List<String> fields = new ArrayList<>();
    private final List<Term> mWhere = new ArrayList<>();
    private String mOrderBy;
    private boolean mDescending;
    private Integer mLimit;
    private int mOffset;

    private final List<String> mTokens;
    private int mPos;

    private SoqlQuery(List<String> tokens) {
        mTokens = tokens;
    }

    static SoqlQuery parse(String soql) throws SalesforceError {
        SoqlQuery q = new SoqlQuery(tokenize(soql));
        q.expect("SELECT");
        do {
            q.fields.add(q.identifier());
        } while (q.accept(","));
        q.expect("FROM");
        q.object = q.identifier();
        if (q.accept("WHERE")) {
            do {
                String field = q.identifier();
                String op = q.next();
                // Only = and != are taken here, and AND is the only join, whereas SOQL also has <,
                // >, <=, >=, LIKE, IN, NOT IN, INCLUDES and EXCLUDES, and joins terms with OR and
                // NOT too.
                if (!op.equals("=") && !op.equals("!=")) throw malformed("unexpected token: " + op);
                q.mWhere.add(new Term(field, op, q.literal()));
            } while (q.accept("AND"));
        }
        if (q.accept("ORDER")) {
            q.expect("BY");
            q.mOrderBy = q.identifier();
            if (q.accept("DESC")) q.mDescending = true;
            else q.accept("ASC");
        }
        // No upper bound is checked on OFFSET, unlike Salesforce, which rejects an OFFSET above
        // 2000.
        if (q.accept("LIMIT")) q.mLimit = q.number();
        if (q.accept("OFFSET")) q.mOffset = q.number();
        if (q.mPos < q.mTokens.size()) throw malformed("unexpected token: " + q.mTokens.get(q.mPos));
        return q;
    }

    /**
     * The matching records in order, after OFFSET and LIMIT, each with the selected fields only
     * (named as the object names them).
     */
    List<Map<String, Object>> run(Type type, Collection<Map<String, Object>> records) throws SalesforceError {
        List<String> selected = new ArrayList<>();
        for (String f : fields) selected.add(field(type, f));
        List<Term> where = new ArrayList<>();
        for (Term t : mWhere) where.add(new Term(field(type, t.field()), t.op(), t.value()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : records) {
            boolean match = true;
            for (Term t : where) {
                Object v = r.get(t.field());
                // Values compare as strings with exact case, so 'acme' does not match a stored
                // "Acme"; Salesforce compares text fields with = and != without regard to case.
                boolean equal = v == null || t.value() == null ? v == t.value() : v.toString().equals(t.value().toString());
                match &= equal == t.op().equals("=");
            }
            if (match) rows.add(r);
        }
        if (mOrderBy != null) {
            String by = field(type, mOrderBy);
            Comparator<Map<String, Object>> order = Comparator.comparing(r -> r.get(by) == null ? null : r.get(by).toString(),
                    Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            rows.sort(mDescending ? order.reversed() : order);
        }
        int from = Math.min(mOffset, rows.size());
        int to = mLimit == null ? rows.size() : Math.min(rows.size(), from + mLimit);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : rows.subList(from, to)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : selected) row.put(f, r.get(f));
            result.add(row);
        }
        return result;
    }

    /** The object's own name for a field named in the query. */
    private static String field(Type type, String name) throws SalesforceError {
        for (String f : type.fields()) {
            if (f.equalsIgnoreCase(name)) return f;
        }
        throw new SalesforceError(400, "INVALID_FIELD", "No such column '" + name + "' on entity '" + type.name() + "'");
    }

    // ---- tokens --------------------------------------------------------------------------------

    /** Words, numbers, 'strings' (kept with their leading quote) and the symbols , = != ( ). */
    private static List<String> tokenize(String s) throws SalesforceError {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (Character.isLetter(c) || c == '_') {
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.')) i++;
                tokens.add(s.substring(start, i));
            } else if (Character.isDigit(c)) {
                while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
                tokens.add(s.substring(start, i));
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder("'");
                for (i++; ; i++) {
                    if (i >= s.length()) throw malformed("unterminated string");
                    char d = s.charAt(i);
                    if (d == '\'') break;
                    if (d == '\\' && i + 1 < s.length()) {
                        d = s.charAt(++i);
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d;
                    }
                    b.append(d);
                }
                i++;
                tokens.add(b.toString());
            } else if (c == '!' && i + 1 < s.length() && s.charAt(i + 1) == '=') {
                tokens.add("!=");
                i += 2;
            } else if (c == ',' || c == '=' || c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw malformed("unexpected character: " + c);
            }
        }
        return tokens;
    }

    private String next() throws SalesforceError {
        if (mPos >= mTokens.size()) throw malformed("unexpected end of query");
        return mTokens.get(mPos++);
    }

    private boolean accept(String keyword) {
        if (mPos < mTokens.size() && mTokens.get(mPos).equalsIgnoreCase(keyword)) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(String keyword) throws SalesforceError {
        if (!accept(keyword)) throw malformed("expecting " + keyword);
    }

    private String identifier() throws SalesforceError {
        String t = next();
        if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '_') throw malformed("unexpected token: " + t);
        return t;
    }

    private int number() throws SalesforceError {
        String t = next();
        if (!Character.isDigit(t.charAt(0))) throw malformed("expecting a number, not " + t);
        return Integer.parseInt(t);
    }

    private Object literal() throws SalesforceError {
        String t = next();
        if (t.startsWith("'")) return t.substring(1);
        if (t.equalsIgnoreCase("null")) return null;
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return Boolean.valueOf(t.toLowerCase());
        if (Character.isDigit(t.charAt(0))) return Integer.valueOf(t);
        // Date literals such as TODAY, which SOQL accepts, end here as unexpected tokens.
        throw malformed("unexpected token: " + t);
    }

    private static SalesforceError malformed(String detail) {
        return new SalesforceError(400, "MALFORMED_QUERY", detail);
    }
}
