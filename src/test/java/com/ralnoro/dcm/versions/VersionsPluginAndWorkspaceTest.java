/*
 * Loads four Spring context files and checks three of their beans. The version service routes
 * saves and reads to providers by object type, the plugin reports its product id, product numbers
 * and application name, and the workspace service turns a server context name into a workspace
 * server name. Each expected value depends on those context files.
 */
package com.ralnoro.dcm.versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.dcm.datasources.impl.DCMWorkspaceManagementServiceImpl;
import com.ralnoro.dcm.services.common.plugins.DcmPlugin;
import com.ralnoro.dcm.services.common.plugins.PluginInformationVO;
import com.ralnoro.dcm.versions.client.SASVersionService;
import com.ralnoro.dcm.versions.dto.VersionDTO;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:dcm-datasources-context.xml", "classpath:dcm-standins.xml",
		"classpath:test-seed.xml", "classpath:version-providers.xml" })
public class VersionsPluginAndWorkspaceTest {
	// The three fields are injected from the context files listed above.
	@Autowired
	private SASVersionService versions;
	@Autowired
	private DcmPlugin plugin;
	@Autowired
	private DCMWorkspaceManagementServiceImpl workspaces;

	// Saves an empty version of the given type and gives the id the chosen provider stamped on it,
	// or null when the service returns null.
	private String saved(String objectType) throws Exception {
		VersionDTO version = new VersionDTO();
		version.objectType = objectType;
		VersionDTO saved = versions.saveVersion(version);
		return saved == null ? null : saved.id;
	}

	@Test
	public void versionsGoToTheNamedProviderElseTheOnesThatTakeTheType() throws Exception {
		// The three types are expected to end at different places: Rule at the provider labelled
		// named, Flow at the one labelled first, and Report at none, so that save returns null.
		assertEquals("named", saved("Rule"));
		assertEquals("first", saved("Flow"));
		assertNull(saved("Report"));
		assertEquals("first", versions.getVersions(7L, "Flow").get(0).id);
		assertEquals("first", versions.getVersion(7L, "Flow").id);
		// For a type that no provider takes, getVersions is expected to give null rather than an
		// empty list.
		assertNull(versions.getVersions(7L, "Report"));
	}

	@Test
	public void pluginNamesItsProductAndApplication() {
		PluginInformationVO info = plugin.getProductInformation();
		assertEquals("com.ralnoro.dcm.datasources.DataSourcePlugin", info.id);
		assertEquals(Arrays.asList("814", "531"), info.productNums);
		assertEquals("Decision Manager Common Mid 3.2", plugin.getApplicationName());
	}

	@Test
	public void workspaceServerOfAServerContext() throws Exception {
		// Names take the form "<context> - Workspace"; null is expected to give SASApp and an
		// unknown context to give OtherApp.
		assertEquals("TestApp - Workspace", workspaces.getQualifiedWorkspaceServerName("TestApp"));
		assertEquals("SASApp - Workspace", workspaces.getQualifiedWorkspaceServerName(null));
		assertEquals("OtherApp - Workspace", workspaces.getQualifiedWorkspaceServerName("NoSuchContext"));
	}
}
