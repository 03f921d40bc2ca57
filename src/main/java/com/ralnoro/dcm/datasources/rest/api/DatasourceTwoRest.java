/*
 * Holds one data source as a serializable JAXB root element named "datasource", with id, name,
 * description, a version attribute, references to its metadata table and library, and a list of
 * hypermedia links. The three-argument constructor fills everything from a DataSourceDTO plus the
 * table and library URLs. The no-argument constructor leaves the fields empty except version 1 and
 * an empty Links object, so frameworks can fill it through the setters.
 */
package com.ralnoro.dcm.datasources.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Representation of a data source object.
 *
 */
@XmlRootElement(
        name = "datasource" )
public class DatasourceTwoRest implements Serializable
{
    /**
     * The forward use is qualified with the class name, which Java allows, and both are
     * compile-time constants, so the value is "/dataSources/".
     */
    public static final String DATASOURCES_PATH = "/" + DatasourceTwoRest.DATASOURCES + "/";
    public static final String DATASOURCES = "dataSources";



    private static final long serialVersionUID = -2758024148238337670L;

    /** The entire datasource version version */
    private Integer version = 1;

    /** The datasource ID. */
    private String id;

    /** The datasource name. */
    private String name;

    /** The Description of the datasource */
    private String description;

    /** The datasource data *///This is the metadata table that was looked up
    private DataReference data;

    /** The datasource DataGroup */
    private DataGroupReference dataGroup;

    /** The datasource's links. */
    private Links links;

    /** A no-arg constructor for JAXB */
    public DatasourceTwoRest()
    {
        setLinksInternal(new Links());
    }

    /**
     * The fields are set before the links are built because the self, delete and update links
     * append getId() to DATASOURCES_PATH; with a GUID of G1 each of them gets the path
     * "/dataSources/G1".
     */
    public DatasourceTwoRest(DataSourceDTO dsIn, String tableUrl, String libraryUrl)
    {
        this.setId(dsIn.getGUID());
        this.setName(dsIn.getName());
        this.setDescription(dsIn.getDescription());

        // The library reference is typed "SASMetadataLibrary" and the table reference below is
        // typed "SASMetadataTable", each built from the DTO's own values.
        DataGroupReference group = new DataGroupReference("SASMetadataLibrary", dsIn.getLibrary());
        this.setDataGroup(group);
        
        DataReference data = new DataReference("SASMetadataTable", dsIn.getMetadataName(), dsIn.getUid());
        this.setData(data);
        

        Links links = new Links();
        if( links.size() == 0 )
        {
            Link link = new Link("GET", "self", DATASOURCES_PATH + getId());
            links.add(link);

            link = new Link("DELETE", "delete", DATASOURCES_PATH + getId());
            links.add(link);

            link = new Link("PUT", "update", DATASOURCES_PATH + getId());
            links.add(link);            
           
            //Create data link based off metadata uri
            link = new Link("GET", "data", tableUrl.substring(tableUrl.indexOf('/', "http://".length() + 1)), tableUrl);
            links.add(link);
            
          //Create datagroup link based off library uri
            link = new Link("GET", "dataGroup", libraryUrl.substring(libraryUrl.indexOf('/', "http://".length() + 1)), libraryUrl);
            links.add(link);
            
        }

        setLinksInternal(links);        
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Hidden from Jackson, so JSON input binds links through setLinks(List) instead; this setter
     * stores the given Links object as it is.
     */
    @JsonIgnore
    public void setLinksInternal(final @Nullable Links links)
    {
        this.links = links;
    }

    public void setLinks(final @Nullable List< Link > links)
    {
        this.links = (links == null) ? null : new Links(links);
    }

    @XmlElementWrapper(
            name = "links" )
    @XmlElement(
            name = "link",
            required = false )
    public List< Link > getLinks()
    {
        // If links was set to null through either setter, this call throws NullPointerException.
        // For JAXB the list is written as a "links" wrapper element holding one "link" element per
        // entry.
        return links.getLinks();
    }

    public void setDescription(String description)
    {
        this.description = description;
    }


    public String getDescription()
    {
        return description;
    }

    public void setVersion(Integer version)
    {
        this.version = version;
    }

    /**
     * Marked required for JAXB, so version is always written as an attribute of the root element;
     * it starts at 1.
     */
    @XmlAttribute(
            required = true )
    public Integer getVersion()
    {
        return version;
    }

    public DataReference getData()
    {
        return data;
    }

    public void setData(DataReference data)
    {
        this.data = data;
    }

    
    public DataGroupReference getDataGroup()
    {
        return dataGroup;
    }
    
    public void setDataGroup(DataGroupReference dataGroup)
    {
        this.dataGroup = dataGroup;
    }
}
