/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.webapp;

import com.ralnoro.services.information.InformationServiceInterface;

/** Static access to the platform services; an instance in the stand-in Spring file sets them. */
public class ServicesFacade {
    private static volatile InformationServiceInterface informationService;

    public static InformationServiceInterface getInformationService() {
        return informationService;
    }

    public void setInformationService(InformationServiceInterface informationService) {
        ServicesFacade.informationService = informationService;
    }
}
