/*
 * Serves create, read, update, delete and list operations for decision data sources under
 * /dataSources and /datasources. Storage is handed to the injected SASDecisionDataSources, and
 * service URLs come from the injected service registry. Request bodies are turned into DTOs by
 * convertRest, and each DTO sent back is turned into a response object by convertDto. On first
 * use, convertDto looks up two base URLs from the registry, caches them, and builds the table and
 * library links from them. The list endpoint filters by name or dataId, sorts by the bean
 * properties named in sortBy, and wraps the result in a paged collection. Each handler turns
 * unexpected exceptions into a 500 error that carries the stack frames.
 */
package com.ralnoro.dcm.datasources.rest;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.expr.SortBy;
import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;
import com.ralnoro.dcm.datasources.client.SASDecisionDataSources;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.rest.api.DatasourceTwoRest;
import com.ralnoro.dcm.services.common.util.Messages;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping(value = { "/dataSources", "/datasources" })
@Controller
public class DatasourcesController {
	private static final Log LOG = LogFactory.getLog(DatasourcesController.class);

	public final static String JSON_MEDIA = "+json";
	public final static String DATASOURCE_MEDIATYPE = "application/vnd.sas.dcm.datasource";
	public final static String DATASOURCE_MEDIATYPE_JSON = "application/vnd.sas.dcm.datasource+json";
	public final static String SUMMARY_MEDIATYPE = "vnd.sas.dcm.datasource.summary";

	// Used only by populateServiceBaseUrls, to look up the library and table service URLs.
	@Autowired
	private ServiceRegistryInterface serviceRegistry;
	
	
	// Backend for every read, save, update and delete. Handlers reach it through the getter, so
	// whatever the setter stored is what they use.
	@Autowired
	private SASDecisionDataSources sasDecisionDataSources;
	
	public ServiceRegistryInterface getServiceRegistry() {
		return serviceRegistry;
	}

	public void setServiceRegistry(ServiceRegistryInterface serviceRegistry) {
		this.serviceRegistry = serviceRegistry;
	}

	

	public SASDecisionDataSources getSasDecisionDataSources() {
		return sasDecisionDataSources;
	}

	public void setSasDecisionDataSources(SASDecisionDataSources sasDecisionDataSources) {
		this.sasDecisionDataSources = sasDecisionDataSources;
	}

	// Appended to a data source uid, after the table base URL, to form its table link.
	private final static String PHYSICAL_TABLE_SUFFIX = "-PhysicalTable";
	// Appended to a library id, after the library base URL, to form its library link.
	private final static String SAS_LIBRARY_SUFFIX = "-SASLibrary";
	// Cached by the first populateServiceBaseUrls call and reused by every later conversion. Null
	// means the URL has not been looked up yet.
	private String libraryServiceBaseUrl;
	private String tableServiceBaseUrl;
	// Error code passed to every generic error response. Only the concurrent-edit case in
	// updateDatasource uses a different code.
	private static final int UNKNOWN_ERROR_CODE = -1;

	/**
	 * Returns a rest object given a data source dto
	 * 
	 * @param dto
	 * @return the rest representation of the data source
	 */
	private DatasourceTwoRest convertDto(DataSourceDTO dto) {

		// Must run first, so that both base URLs are non-null before they are concatenated below.
		populateServiceBaseUrls();

		// Links are plain concatenation: with table base B and uid "abc", the table link is B +
		// "abc-PhysicalTable". The library link is built the same way from the library id.
		return new DatasourceTwoRest(dto, tableServiceBaseUrl +dto.getUid()+PHYSICAL_TABLE_SUFFIX, libraryServiceBaseUrl +dto.getLibId()+ SAS_LIBRARY_SUFFIX);

	}

	private void populateServiceBaseUrls() {

		// Each URL is looked up once per controller instance. The registered URL loses its last 11
		// characters, and the remaining prefix becomes the base that ids are appended to.
		if (libraryServiceBaseUrl == null) {
			RegisteredService libraryService = serviceRegistry.getServiceByInterface("LibraryService REST");
			libraryServiceBaseUrl = libraryService.getUrl().substring(0,libraryService.getUrl().length() -11);
		}
		if (tableServiceBaseUrl == null) {
			RegisteredService tableService = serviceRegistry.getServiceByInterface("TableService REST");
			tableServiceBaseUrl = tableService.getUrl().substring(0,tableService.getUrl().length() -11);
		}

	}

	/**
	 * Returns a data source dto object given a rest data source object
	 * 
	 * @param rest
	 * @return the data source dto
	 */
	private DataSourceDTO convertRest(DatasourceTwoRest rest) {
		// Only the id, data id, name and description are carried over. A body whose data is null
		// fails here with a NullPointerException, which the calling handler reports as a 500.
		DataSourceDTO ds = new DataSourceDTO();
		ds.setGUID(rest.getId());
		ds.setUid(rest.getData().getId());
		ds.setName(rest.getName());
		ds.setDescription(rest.getDescription());
		return ds;

	}

	// Operations
	// get all the data sources
	@RequestMapping(value = { "/", "" }, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.collection+json" })
	@ResponseBody
	public ResponseEntity<?> getDatasources(
			@RequestParam(value = "limit", required = false, defaultValue = "10") Integer limit,
			@RequestParam(value = "start", required = false, defaultValue = "0") Long start,
			@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "dataId", required = false) String dataId,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestHeader(value = "Accept") final HttpHeaders headers, final HttpServletRequest request) {

		try {
			// The name and dataId filters are mutually exclusive. Supplying both is rejected with
			// a 400 before the backend is queried.
			if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(dataId)) {
				String message = Messages.getMessage("DCMDataSource.Conflicting.Filter.Parameters.txt");
				String remediation = Messages.getMessage("DCMDataSource.Conflicting.Filter.Parameters.remediation.txt");
				return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, UNKNOWN_ERROR_CODE, message,
						null, remediation, null, null);
			}
			DataSourceDTO[] dataSources = this.getSasDecisionDataSources().getDataSources();

			// First parse the Sort By parameter
			final List<SortKey> sortOrder = SortBy.parseSortKeys(sortBy);

			List<DatasourceTwoRest> list = new ArrayList<DatasourceTwoRest>();

			/*
			 * add all data sources, or only the one matching the name or
			 * dataId filter if one is given
			 */
			for (int i = 0; i < dataSources.length; i++) {
				// Default is to add the Datasource
				boolean add = true;
				// Set when a filter matches, so the loop stops at the first match. Without a
				// filter, every data source is added and the loop runs to the end.
				boolean exitAfterAdd = false;

				if (!StringUtils.isEmpty(name)) {
					if (name.equals(dataSources[i].getName())) {
						// We've found it. There will never be more than once
						// with the same name
						exitAfterAdd = true;
					} else {
						add = false;
					}
				} else if (!StringUtils.isEmpty(dataId)) {
					if (dataId.equals(dataSources[i].getUid())) {
						// We've found it. There will never be more than once
						// with the same dataId
						exitAfterAdd = true;
					} else {
						add = false;
					}
				}
				if (add) {
					list.add(convertDto(dataSources[i]));
				}
				if (exitAfterAdd) {
					break;
				}

			}

			// Now sort the data sources
			if (sortOrder != null && !sortOrder.isEmpty()) {

				// Collects property names that BeanUtils could not read during comparisons. It is
				// filled inside the comparator and checked only after sorting finishes.
				final StringBuffer invalidFields = new StringBuffer();

				try {
					// An IllegalArgumentException thrown from compare propagates out of
					// Collections.sort to the catch below. With zero or one element, compare is
					// never called, so no sort-key error can be reported.
					Collections.sort(list, new Comparator<DatasourceTwoRest>() {
						@Override
						public int compare(DatasourceTwoRest o1, DatasourceTwoRest o2) {

							int sortingResult = 0; // indicates equal objects
							// Keys are applied in order and the first non-zero comparison decides.
							// For example, when sorting by name then description, two entries with
							// equal names fall through to description.
							for (SortKey sortKey : sortOrder) {
								if (sortKey.isKeyAName()) {
									String key = sortKey.getKeyName();
									try {
										// Property values are read as strings, so numbers compare
										// lexically: "10" sorts before "9".
										String object1Field = BeanUtils.getProperty(o1, key);
										String object2Field = BeanUtils.getProperty(o2, key);
										// A null field sorts before a non-null one, and after it
										// when descending.
										if (object1Field != null) {
											sortingResult = object2Field == null ? 1
													: object1Field.compareTo(object2Field);
										} else if (object2Field == null) {
											// Literal equality
											sortingResult = 0;
										} else {
											sortingResult = -1;
										}
										// Descending only flips the sign. Comparing "a" with "b"
										// gives a negative result, which becomes positive, so "b"
										// is placed first.
										if (sortKey.isDescending()) {
											sortingResult = sortingResult * -1;
										}
										if (sortingResult != 0) {
											break;
										}
									} catch (Exception e) {
										// An unreadable property is logged and recorded but does
										// not stop the sort; the next key is then tried.
										LOG.warn("Problem sorting data sources " + key, e);
										if (invalidFields.length() > 0) {
											invalidFields.append(',');
										}
										invalidFields.append(key);
									}

								} else {
									// A key that is not a name aborts the whole sort and produces
									// the invalid-expression 400 below.
									throw new IllegalArgumentException("Invalid Sort Parameter");
								}
							}
							return sortingResult;
						}
					});
				} catch (IllegalArgumentException e) {
					String message = Messages.getMessage("DCMDataSource.Invalid.SortBy.Parameter.Expression.txt");
					String remediation = Messages.getMessage(
							"DCMDataSource.Invalid.Fields.SortBy.Parameter.remediation.txt");
					return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, UNKNOWN_ERROR_CODE, message,
							null, remediation, null, null);
				}
				// The unreadable property names are reported together in one 400 message, after
				// the list has already been sorted.
				if (invalidFields.length() > 0) {
					String message = Messages.getMessage("DCMDataSource.Invalid.Fields.SortBy.Parameter.fmt.txt",
							invalidFields.toString(), new Object[0]);
					String remediation = Messages.getMessage(
							"DCMDataSource.Invalid.Fields.SortBy.Parameter.remediation.txt");
					return ErrorResponseFactory.newResponseEntity(HttpStatus.BAD_REQUEST, UNKNOWN_ERROR_CODE, message,
							null, remediation, null, null);
				}

			}

			// The collection receives the full filtered, sorted list along with start, limit and
			// the full count. The list itself is not trimmed here.
			ResourceCollection<DatasourceTwoRest> rc = new ResourceCollection<DatasourceTwoRest>(list, start, limit,
					new Long(list.size()), null, DATASOURCE_MEDIATYPE, "datasources");
			RestUtils.addPaginationLinks(RestUtils.getUri(), rc, "application/vnd.sas.collection", null);

			HttpHeaders responseHeaders = new HttpHeaders();
			// Marked uncacheable so that clients refetch the list on every request.
			responseHeaders.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

			return new ResponseEntity<ResourceCollection<DatasourceTwoRest>>(rc, responseHeaders, HttpStatus.OK);

		} catch (Exception e) {
			// Catches anything not handled above, including backend failures, and returns its
			// stack frames as the error details.
			List<String> details = Arrays.asList(ExceptionUtils.getStackFrames(e));
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, UNKNOWN_ERROR_CODE,
					e.getMessage(), details, "unknown", null, null);
		}
	}

	@RequestMapping(value = { "/", "" }, method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE,
			DatasourcesController.DATASOURCE_MEDIATYPE_JSON }, produces = { MediaType.APPLICATION_JSON_VALUE,
					DatasourcesController.DATASOURCE_MEDIATYPE_JSON })
	public ResponseEntity<?> createDatasources(@RequestBody DatasourceTwoRest restDs,
			@RequestHeader(value = "Accept") final HttpHeaders headers, final HttpServletRequest request) {
		try {

			// The body's id becomes the DTO GUID. The response below is built from this same DTO
			// after the save call.
			DataSourceDTO dto = convertRest(restDs);
			getSasDecisionDataSources().saveDataSourceNoRefresh(dto);
			DatasourceTwoRest rest = convertDto(dto);
			HttpHeaders header = new HttpHeaders();

			// Location is a relative path made from the returned id under /dataSources.
			URI uri = new URI("/dataSources/" + rest.getId());

			header.setLocation(uri);

			return new ResponseEntity<DatasourceTwoRest>(rest, header, HttpStatus.CREATED);

		} catch (Exception e) {
			List<String> details = Arrays.asList(ExceptionUtils.getStackFrames(e));
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, UNKNOWN_ERROR_CODE,
					e.getMessage(), details, "unknown", null, null);
		}
	}

	// get a data source
	@RequestMapping(value = { "/{id}" }, method = { RequestMethod.GET,
			RequestMethod.HEAD }, produces = { MediaType.APPLICATION_JSON_VALUE,
					DatasourcesController.DATASOURCE_MEDIATYPE_JSON })
	@ResponseBody
	public ResponseEntity<?> getDatasource(@PathVariable("id") String id,
			@RequestHeader(value = "Accept") final HttpHeaders headers, final HttpServletRequest request) {
		try {
			DataSourceDTO datasource = this.getSasDecisionDataSources().getDataSource(id);
			DatasourceTwoRest dto = convertDto(datasource);
			HttpHeaders header = new HttpHeaders();

		
			// Last-Modified comes from the stored timestamp, so a client can send it back as
			// If-Unmodified-Since in updateDatasource.
			header.setLastModified(datasource.getTimestamp());
			header.setCacheControl("no-cache, no-store, max-age=0, must-revalidate");

			return new ResponseEntity<DatasourceTwoRest>(dto, header, HttpStatus.OK);

		} catch (Exception e) {
			List<String> details = Arrays.asList(ExceptionUtils.getStackFrames(e));
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, UNKNOWN_ERROR_CODE,
					e.getMessage(), details, "unknown", null, null);
		}
	}

	// delete one data source
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = { MediaType.APPLICATION_JSON_VALUE,
			DatasourcesController.DATASOURCE_MEDIATYPE_JSON })
	@ResponseBody
	public ResponseEntity<?> deleteDatasource(@PathVariable("id") String id,
			@RequestHeader(value = "Accept") final HttpHeaders headers, final HttpServletRequest request) {
		try {
			// The data source is fetched first, and that stored object, not the id, is passed to
			// delete. A failure in either call yields a 500.
			DataSourceDTO datasource = this.getSasDecisionDataSources().getDataSource(id);
			getSasDecisionDataSources().deleteDataSource(datasource);
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
			
		} catch (Exception e) {
			List<String> details = Arrays.asList(ExceptionUtils.getStackFrames(e));
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, UNKNOWN_ERROR_CODE,
					e.getMessage(), details, "unknown", null, null);
		}
	}

	// update one data source
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE,
			DatasourcesController.DATASOURCE_MEDIATYPE_JSON }, produces = { MediaType.APPLICATION_JSON_VALUE,
					DatasourcesController.DATASOURCE_MEDIATYPE_JSON })
	@ResponseBody
	public ResponseEntity<?> updateDatasource(@PathVariable("id") String id, @RequestBody DatasourceTwoRest restDs,
			@RequestHeader(value = "Accept") final HttpHeaders headers, final HttpServletRequest request) {
		// Declared outside the try so that the concurrent-edit handler can format it into its
		// message.
		Date ifunmodifiedsinceDate = null;
		try {
			DataSourceDTO dto = convertRest(restDs);
			// The path id overrides any id given in the body.
			dto.setGUID(id);

			// The If-Unmodified-Since date becomes the DTO timestamp. updateDataSourceNoRefresh
			// then receives this DTO together with the stored copy.
			ifunmodifiedsinceDate = RestUtils.processIfUnmodifiedSinceHeader(headers);
			dto.setTimestamp(ifunmodifiedsinceDate.getTime());

			DataSourceDTO datasource = this.getSasDecisionDataSources().getDataSource(id);

			getSasDecisionDataSources().updateDataSourceNoRefresh(datasource, dto);

			// Both the response body and its Last-Modified header are built from the submitted
			// DTO.
			restDs = convertDto(dto);

			HttpHeaders header = new HttpHeaders();
			header.setLastModified(dto.getTimestamp());
			return new ResponseEntity<DatasourceTwoRest>(restDs, header, HttpStatus.OK);
		} catch (DataSourceException.ConcurrentEditException e) {
			String httpDateFormatedIfUnmodifiedSince = RestUtils.formatHeaderHttpDate(ifunmodifiedsinceDate);
			// A concurrent edit returns 412 with error code 3, and quotes the If-Unmodified-Since
			// date in HTTP date format in both the message and the remediation.
			return ErrorResponseFactory.newResponseEntity(HttpStatus.PRECONDITION_FAILED,
					3,
					Messages.getMessage("DCMDataSource.Update.Failed.Concurrent.Change.fmt.txt",
							"CONCURRENT_UPDATE", new Object[] { httpDateFormatedIfUnmodifiedSince }),
					null,
					Messages.getMessage("DCMDataSource.Update.Failed.Concurrent.Change.remediation.fmt.txt",
							"CONCURRENT_UPDATE", new Object[] { httpDateFormatedIfUnmodifiedSince }),
					null, null);
		} catch (RestException e) {
			// A RestException already carries its error, which RestUtils turns into the response.
			return RestUtils.newErrorResponseEntity(request, headers, e.getError());
		} catch (Exception e) {
			List<String> details = Arrays.asList(ExceptionUtils.getStackFrames(e));
			return ErrorResponseFactory.newResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR, UNKNOWN_ERROR_CODE,
					e.getMessage(), details, "unknown", null, null);
		}
	}

}
