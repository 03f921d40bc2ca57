/*
 * Routes each version request to one SASVersionProvider bean taken from the application context
 * through BeanUtil. Saving first looks for a bean named after the object type and falls back to
 * scanning every provider bean, while both reads only scan. In a scan the first provider whose
 * canProvideForType accepts the type handles the call, and the result is null when none accepts
 * it.
 */
package com.ralnoro.dcm.versions.service.impl;

import com.ralnoro.dcm.util.BeanUtil;
import com.ralnoro.dcm.versions.client.SASVersionProvider;
import com.ralnoro.dcm.versions.client.SASVersionService;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.remoting.RemoteAccessException;

/**
 *<h1> Manage versions of DCM artifacts</h1>
 *
 */
public class SASVersionServiceImpl implements SASVersionService {
	/**
	 *  Log4j.
	 */
	Logger logger = Logger.getLogger(SASVersionServiceImpl.class);
	
	
	@Override
	public VersionDTO saveVersion(VersionDTO versionDTO) throws DCMVersionsException
	{   // first we lookup by name to see if there is special version implementation
		// Example: objectType "Rule" gives bean name "SASVersionProvider_Rule"; a null objectType
		// gives "SASVersionProvider_null".
		String beanName = "SASVersionProvider_" + versionDTO.objectType;
		SASVersionProvider vp  = null;
		try
		{
			vp = BeanUtil.getContext().getBean( beanName, SASVersionProvider.class);
		}
		catch (NoSuchBeanDefinitionException e)
		{
			logger.debug("There is no SASVersionProvider bean with name " + beanName, e);		
		}

		if (vp == null)
		{
			List<SASVersionProvider> beans = BeanUtil.getBeansForInterface(SASVersionProvider.class.getName());
			for( SASVersionProvider vpIt : beans){
				try{
					// Bean order decides which provider wins when several accept a type; a remote
					// failure here only skips that provider.
					if(vpIt.canProvideForType(versionDTO.objectType)){
						vp = vpIt;
						break;
					}	
				}catch(RemoteAccessException ex){
					logger.debug("Unable to load SASVersionProvider",ex);
				}
			}
		}
		VersionDTO savedVersionDTO = null;
		if (vp != null)
		{
			try
			{	
				// A RemoteAccessException while saving is logged and returns null, the same result
				// as having no provider; a DCMVersionsException propagates to the caller.
				savedVersionDTO = vp.saveVersion(versionDTO);
			}catch(RemoteAccessException ex)
			{
				logger.debug("Unable to save SASVersionProvider",ex);			
			}
		}
		else
		{
			logger.debug("There is no SASVersionProvider with type " + versionDTO.objectType + " and class " + SASVersionProvider.class.getName());
		}			
		return savedVersionDTO;
	} 

/**
 * Static, so one counter is shared by all instances; it only numbers the getVersions log lines.
 */
static int count = 0;	
@Override
	public List<VersionDTO> getVersions(Object objectSk,String objectType) {
		logger.info("getVersions called:  " + count++);
		List<VersionDTO> versions = null;
		List<SASVersionProvider> beans = BeanUtil.getBeansForInterface(SASVersionProvider.class.getName());
		for( SASVersionProvider vp : beans){
			try{	
				boolean canProvide = vp.canProvideForType(objectType);
				logger.info(vp.getClass().getName());
				if(!canProvide){continue;}
					logger.info(vp.getClass().getName());
					versions =  vp.getVersions(objectSk,objectType);
					break;
			}catch(Exception e){
				// Any exception, from either provider call, is logged and the loop tries the next
				// provider.
				logger.info(e);
			}
		}
		// Null rather than an empty list when no provider answers.
		return versions;
	}
	
	@Override
	public VersionDTO getVersion(Object objectSk,String objectType) {
		VersionDTO v = null;
		List<SASVersionProvider> beans = BeanUtil.getBeansForInterface(SASVersionProvider.class.getName());
		// The first provider that claims the type answers.
		for(SASVersionProvider vp : beans){
			try{	
				// Only RemoteAccessException is caught, so any other provider exception reaches
				// the caller.
				boolean canProvide = vp.canProvideForType(objectType);
				if(canProvide){
					v = vp.getVersion(objectSk,objectType);
					break;
				}
			}catch(RemoteAccessException ex){
				logger.debug("Unable to load SASVersionProvider",ex);
			}
		}
		return v;		
	}

}
