/*
 * Drives the data-sources REST API through MockMvc over the full web context, with the Spring
 * Security filter chain added so every request passes through sign-in. Helpers add a Basic
 * Authorization header and a JSON Accept header, send JSON bodies, and parse responses with
 * Jackson into maps for items, counts and links. Most tests create a data source for a known table
 * with POST, then exercise listing, sorting, paging, conditional update or root links. Each
 * deletes what it created at the end, so the list counts that later tests expect stay the same.
 */
package com.ralnoro.dcm.datasources.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.ralnoro.dcm.datasources.client.DataSourceRelationshipService;
import com.ralnoro.dcm.datasources.util.MetadataServiceUtil;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.metadata.MdProperty;
import com.ralnoro.services.information.metadata.MdPropertySet;
import com.ralnoro.services.information.metadata.MdTable;
import com.ralnoro.svcs.audit.client.AuditRecorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The REST API as a client calls it: signed in through the sign-in filter, JSON in and out. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = { "classpath:dcm-datasources-context.xml", "classpath:dcm-standins.xml",
		"classpath:dcm-standin-security.xml", "classpath:test-seed.xml", "file:src/main/webapp/WEB-INF/dcm-servlet.xml" })
public class DatasourcesControllerTest {
	// HTTP Basic credentials: the Base64 form of user and password joined by a colon. call sends
	// them on every request.
	private static final String SIGN_IN = "Basic " + Base64.encodeBase64String("dcmuser:dcmpass".getBytes());
	// A Codehaus Jackson mapper; responses are read into untyped maps and lists.
	private final ObjectMapper json = new ObjectMapper();
	@Autowired
	private WebApplicationContext context;
	// The security filter chain from the context. MockMvc runs only the filters added to it, so
	// without this one the 401 test could not pass.
	@Autowired
	@Qualifier("springSecurityFilterChain")
	private Filter signIn;
	@Autowired
	private AuditRecorder auditRecorder;
	@Autowired
	private DataSourceRelationshipService relationships;
	@Autowired
	private MetadataServer metadataServer;
	@Autowired
	@Qualifier("rates")
	private MdTable rates;
	@Autowired
	@Qualifier("payments")
	private MdTable payments;
	private MockMvc mvc;

	@Before
	public void setUp() {
		// Rebuilt before each test, with the sign-in filter placed in front of the dispatcher.
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(signIn).build();
	}

	private MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
		// Every request made through call asks for JSON, so the 400 responses in these tests also
		// come back as JSON that body can parse.
		return mvc.perform(request.header("Authorization", SIGN_IN).accept(MediaType.APPLICATION_JSON)).andReturn().getResponse();
	}

	private MockHttpServletResponse send(MockHttpServletRequestBuilder request, String body) throws Exception {
		// Encodes the body as UTF-8 bytes and marks it as JSON before passing it to call.
		return call(request.contentType(MediaType.APPLICATION_JSON).content(body.getBytes("UTF-8")));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> body(MockHttpServletResponse response) throws Exception {
		return json.readValue(response.getContentAsString(), Map.class);
	}

	@SuppressWarnings("unchecked")
	private List<String> names(MockHttpServletResponse response) throws Exception {
		List<String> names = new ArrayList<String>();
		// Expects a top-level items array of objects with a name. If items is missing, iterating
		// it throws NullPointerException.
		for (Map<String, Object> item : (List<Map<String, Object>>) body(response).get("items")) {
			names.add((String) item.get("name"));
		}
		return names;
	}

	@SuppressWarnings("unchecked")
	private String link(Map<String, Object> dataSource, String rel) {
		// Returns the href of the first link with the given rel, or null when none matches.
		for (Map<String, Object> link : (List<Map<String, Object>>) dataSource.get("links")) {
			if (rel.equals(link.get("rel"))) {
				return (String) link.get("href");
			}
		}
		return null;
	}

	private String create(MdTable table, String name) throws Exception {
		// The JSON is built by concatenation, so the name must not contain quotes. The assertion
		// fails with the response body as its message unless the server answers 201.
		MockHttpServletResponse created = send(post("/dataSources"),
				"{\"name\":\"" + name + "\",\"description\":\"d\",\"data\":{\"id\":\"" + table.getIdentifier() + "\"}}");
		assertEquals(created.getContentAsString(), 201, created.getStatus());
		return (String) body(created).get("id");
	}

	@Test
	public void anUnsignedRequestIsRefused() throws Exception {
		// No Authorization header is sent here, unlike in call, so the filter chain refuses the
		// request.
		assertEquals(401, mvc.perform(get("/dataSources")).andReturn().getResponse().getStatus());
	}

	@Test
	public void listPagesFiltersAndSorts() throws Exception {
		String id = create(rates, "Alpha");
		MockHttpServletResponse all = call(get("/dataSources").param("sortBy", "name:descending"));
		assertEquals(200, all.getStatus());
		// With Alpha added, two data sources exist, LOANS and this one, so count is 2.
		assertEquals(2L, ((Number) body(all).get("count")).longValue());
		assertEquals("[LOANS, Alpha]", names(all).toString());
		assertEquals("[Alpha, LOANS]", names(call(get("/dataSources").param("sortBy", "name"))).toString());

		// start is zero-based. With two items sorted by name, start=1 and limit=1 gives the second
		// one, LOANS, with a prev link and no next link because nothing follows it.
		MockHttpServletResponse page = call(get("/dataSources?sortBy=name&start=1&limit=1"));
		assertEquals("[LOANS]", names(page).toString());
		assertTrue(page.getContentAsString().contains("\"rel\":\"prev\""));
		assertFalse(page.getContentAsString().contains("\"rel\":\"next\""));
		assertEquals("[Alpha]", names(call(get("/dataSources").param("name", "Alpha"))).toString());
		assertEquals("[Alpha]", names(call(get("/dataSources").param("dataId", rates.getIdentifier()))).toString());
		// Deleting at the end keeps the total at one for the expectations of other tests.
		call(delete("/dataSources/" + id));
	}

	@Test
	public void filteredCountAndPageLinksThatKeepTheQuery() throws Exception {
		String id = create(rates, "Gamma");
		// count reflects the filter, not the total. With one match and limit 1 there is no next
		// link.
		MockHttpServletResponse filtered = call(get("/dataSources").param("name", "Gamma").param("limit", "1"));
		assertEquals(1L, ((Number) body(filtered).get("count")).longValue());
		assertFalse(filtered.getContentAsString().contains("\"rel\":\"next\""));
		// The next link keeps sortBy and limit and sets start to 1. Following it gives the second
		// page: Gamma after LOANS in descending order.
		String next = link(body(call(get("/dataSources?sortBy=name:descending&limit=1"))), "next");
		assertTrue(next, next.endsWith("/dataSources?sortBy=name:descending&start=1&limit=1"));
		assertEquals("[Gamma]", names(call(get(next))).toString());
		call(delete("/dataSources/" + id));
	}

	@Test
	public void descendingSortPutsADataSourceWithoutDescriptionLast() throws Exception {
		String id = create(rates, "Delta");
		// The description property is found by a key derived from the table's path and removed
		// from every property set, leaving Delta without a description.
		String key = MetadataServiceUtil.genKey(rates.getPathUrl().toString());
		for (MdPropertySet set : metadataServer.findAll(MdPropertySet.class)) {
			for (Object property : set.getObjectProperties()) {
				MdProperty description = (MdProperty) property;
				if (key.equals(description.getKey()) && "DCM_DataSource_Desc".equals(description.getName())) {
					set.removeObjectProperty(description);
				}
			}
		}
		// Without a description, Delta comes last when descending and first when ascending, so a
		// missing description sorts lowest.
		assertEquals("[LOANS, Delta]", names(call(get("/dataSources").param("sortBy", "description:descending"))).toString());
		assertEquals("[Delta, LOANS]", names(call(get("/dataSources").param("sortBy", "description"))).toString());
		call(delete("/dataSources/" + id));
	}

	@Test
	public void badListRequestsAnswer400() throws Exception {
		String id = create(rates, "Beta");
		// Each bad request is checked for status 400 and for the message text in the JSON body.
		MockHttpServletResponse both = call(get("/dataSources").param("name", "a").param("dataId", "b"));
		assertEquals(400, both.getStatus());
		assertEquals("The name and dataId filters cannot be used together.", body(both).get("message"));
		assertEquals("Filter by either name or dataId, not both.", body(both).get("remediation"));
		// color is not a field, so the whole sortBy list is refused even though name is valid.
		MockHttpServletResponse field = call(get("/dataSources").param("sortBy", "color,name"));
		assertEquals(400, field.getStatus());
		assertEquals("The sortBy parameter names fields that data sources do not have.", body(field).get("message"));
		// A function call in sortBy is refused with its own message, separate from the
		// unknown-field one.
		MockHttpServletResponse expression = call(get("/dataSources").param("sortBy", "upper(name)"));
		assertEquals(400, expression.getStatus());
		assertEquals("The sortBy parameter can only sort by field names.", body(expression).get("message"));
		call(delete("/dataSources/" + id));
	}

	@Test
	public void createdDataSourceIsStoredRelatedAndAudited() throws Exception {
		int audits = auditRecorder.getRecords().size();
		MockHttpServletResponse created = send(post("/dataSources"),
				"{\"name\":\"Created\",\"description\":\"c\",\"data\":{\"id\":\"" + rates.getIdentifier() + "\"}}");
		assertEquals(201, created.getStatus());
		Map<String, Object> ds = body(created);
		assertEquals("/dataSources/" + ds.get("id"), created.getHeader("Location"));
		// Five links come back. The data link is keyed by the table identifier and the dataGroup
		// link by the library's repository id, both on the data tables service.
		assertEquals(5, ((List<?>) ds.get("links")).size());
		assertEquals("http://localhost:8080/dataTables/rest/tables/" + rates.getIdentifier() + "-PhysicalTable", link(ds, "data"));
		assertEquals("http://localhost:8080/dataTables/rest/libraries/" + rates.getLibrary().getReposId() + "-SASLibrary",
				link(ds, "dataGroup"));
		assertEquals("A table [Created] is created sucessfully.", auditRecorder.getRecords().get(audits).getAuditInfo());
		// Creation also records a relationship keyed by the table's repository key. Deletion
		// clears it, as readUpdateAndDelete checks.
		assertEquals(ds.get("id"), relationships.getRelatedDataSourceForMetadataTable(rates.getReposKey()));
		call(delete("/dataSources/" + ds.get("id")));

		// An identifier that names no table makes creation fail with 500 rather than with a client
		// error.
		MockHttpServletResponse unknown = send(post("/dataSources"), "{\"name\":\"X\",\"data\":{\"id\":\"A5DCM001.NONE\"}}");
		assertEquals(500, unknown.getStatus());
	}

	@Test
	public void readUpdateAndDelete() throws Exception {
		String id = create(payments, "Before");
		MockHttpServletResponse read = call(get("/dataSources/" + id));
		assertEquals(200, read.getStatus());
		// The Last-Modified value from this read is what a later update must present as
		// If-Unmodified-Since.
		String lastModified = read.getHeader("Last-Modified");
		assertNotNull(lastModified);
		assertEquals(200, call(request(HttpMethod.HEAD, "/dataSources/" + id)).getStatus());

		String update = "{\"name\":\"After\",\"description\":\"new\",\"data\":{\"id\":\"" + payments.getIdentifier() + "\"}}";
		// One hour before now is earlier than the last change, so this update is refused with 412.
		// With no condition at all it gets 428; with the read's Last-Modified it succeeds.
		MockHttpServletResponse stale = send(put("/dataSources/" + id).header("If-Unmodified-Since",
				RestUtils.formatHeaderHttpDate(new Date(System.currentTimeMillis() - 3600000))), update);
		assertEquals(412, stale.getStatus());
		assertEquals(428, send(put("/dataSources/" + id), update).getStatus());
		MockHttpServletResponse updated = send(put("/dataSources/" + id).header("If-Unmodified-Since", lastModified), update);
		assertEquals(updated.getContentAsString(), 200, updated.getStatus());
		// The update names the same table, so the data and dataGroup links stay as they were.
		assertEquals(link(body(read), "dataGroup"), link(body(updated), "dataGroup"));
		assertEquals(link(body(read), "data"), link(body(updated), "data"));
		Map<String, Object> after = body(call(get("/dataSources/" + id)));
		assertEquals("After", after.get("name"));
		assertEquals("new", after.get("description"));

		assertEquals(204, call(delete("/dataSources/" + id)).getStatus());
		// After deletion a read answers 500, and the table's relationship entry is gone.
		assertEquals(500, call(get("/dataSources/" + id)).getStatus());
		assertEquals(null, relationships.getRelatedDataSourceForMetadataTable(payments.getReposKey()));
	}

	@Test
	public void rootLinksComeFromTheRegistry() throws Exception {
		// Requested with an empty context path and without the JSON Accept header that call adds.
		RequestBuilder root = get("/rest").contextPath("").header("Authorization", SIGN_IN);
		String href = "\"href\":\"/dataSources\"";
		assertTrue(mvc.perform(root).andReturn().getResponse().getContentAsString().contains(href));
		assertTrue(call(get("/")).getContentAsString().contains(href));
		// commons.productUrl makes root hrefs absolute on that base, while also setting
		// commons.devMode brings back relative hrefs. Both are system properties, cleared in
		// finally so other tests are unaffected.
		System.setProperty("commons.productUrl", "http://product.localhost/dcm");
		try {
			assertTrue(call(get("/rest")).getContentAsString().contains("\"href\":\"http://product.localhost/dcm/dataSources\""));
			System.setProperty("commons.devMode", "true");
			assertTrue(call(get("/rest")).getContentAsString().contains(href));
		} finally {
			System.clearProperty("commons.productUrl");
			System.clearProperty("commons.devMode");
		}
	}

	@Test
	public void rootLinksInXml() throws Exception {
		MockHttpServletResponse xml = mvc.perform(get("/rest").header("Authorization", SIGN_IN)
				.accept(MediaType.APPLICATION_XML)).andReturn().getResponse();
		assertEquals(200, xml.getStatus());
		// The XML form nests link elements inside a links element, each with a uri element. (?s)
		// lets .* match across line breaks.
		assertTrue(xml.getContentAsString(),
				xml.getContentAsString().matches("(?s).*<links><link>.*<uri>/dataSources</uri>.*</link></links>"));
	}
}
