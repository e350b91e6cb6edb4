/*
 * Checks connection search parameters before the search runs. refineRequestParams reports at most
 * one missing-input code through the callback. When input is complete, it fills a missing start or
 * target from a reconstructed connection and passes on to the base class. afterValidation
 * interrupts with INPUT_EQUIVALENT when two consecutive named stops match, and otherwise passes on
 * to the base class.
 */
package de.talnolor.data.request.connection;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.ConnectionReconstruction;
import de.talnolor.data.request.RequestValidator;
import de.talnolor.data.request.ValidatorCode;
import de.talnolor.framework.TalnolorView;

public class ConnectionRequestValidator extends RequestValidator
{

    public ConnectionRequestValidator(TalnolorContext context, TalnolorConnectionRequestParams requestParams,
                                      Callback listener, TalnolorView requestReceiver,
                                      String ans)
    {
        super(context.getAppCompatActivity(), context.getTalnolorViewNavigation(), context.getPermissionCheckObservable(), requestParams, listener, requestReceiver, ans);
    }

    @Override
    public void refineRequestParams()
    {
        final TalnolorConnectionRequestParams hcrParams = (TalnolorConnectionRequestParams) request;
        boolean incomplete = false;
        // The checks run from broadest to narrowest, and each later one is skipped once incomplete
        // is set, so only one code is reported. With no start, train name, target or connection
        // parameter, the combined code is sent rather than the start and target codes separately.
        if (request.getStart() == null && request.getTrainName() == null && hcrParams.getTarget() == null && hcrParams.getVHConnectionParameter() == null)
        {
            incomplete = true;
            callback.onValidationInterrupted(request, ValidatorCode.INPUT_INCOMPLETE_START_TARGET, null);
        }

        // A train name counts as a start here, just as the connection parameter counts as a target
        // below.
        if (request.getStart() == null && request.getTrainName() == null && (!incomplete))
        {
            callback.onValidationInterrupted(request, ValidatorCode.INPUT_INCOMPLETE_START, null);
            incomplete = true;
        }

        if (hcrParams.getTarget() == null && hcrParams.getVHConnectionParameter() == null && (!incomplete))
        {
            callback.onValidationInterrupted(request, ValidatorCode.INPUT_INCOMPLETE_TARGET, null);
            incomplete = true;
        }

        // Example: the start is missing, the target is set and a connection parameter is present.
        // The parameters are serialized, parsed back as a ConnectionRequest and reconstructed, and
        // the origin's location becomes the start.
        if (!incomplete && (request.getStart() == null || hcrParams.getTarget() == null) && hcrParams.getVHConnectionParameter() != null)
        {
            Connection connection;
            try
            {
                connection = ConnectionReconstruction.reconstruct(activity.getApplicationContext(),
                        BaseRequest.parseTyped(ConnectionRequest.class, hcrParams.serialize()));
            }
            catch (Exception e)
            {
                // A failed reconstruction is ignored and the parameters stay as they were; the
                // base refinement below still runs.
                connection = null;
            }
            if (connection != null)
            {
                if (request.getStart() == null)
                {
                    request.setStart(connection.getOrigin().getLocation());
                }


                if (hcrParams.getTarget() == null)
                {
                    hcrParams.setTarget(connection.getDestination().getLocation());
                }
            }
        }

        // The base refinement runs only when none of the missing-input codes was reported.
        if (!incomplete)
        {
            super.refineRequestParams();
        }
    }

    @Override
    public void afterValidation()
    {
        final TalnolorConnectionRequestParams hcrParams = (TalnolorConnectionRequestParams) request;

        {
            String lastVia = "";
            boolean equal = false;
            // With a train name, or a start without a name, the start is left out of the
            // comparison.
            if (request.getTrainName() == null && request.getStart() != null && request.getStart().getName() != null)
            {
                lastVia = request.getStart().getName();
            }
            // check via stops, if the same as the last
            for (int i = 0; i < hcrParams.getMaxViaCount(); i++)
            {
                Location via = hcrParams.getVia(i);
                // Null vias and vias without a name are skipped without resetting lastVia, so the
                // comparison bridges gaps. For example, start "A" followed by vias "B", null, "B"
                // counts as equal.
                if (via != null)
                {
                    if (lastVia.equals(via.getName()))
                    {
                        equal = true;
                    }
                    if (via.getName() != null)
                    {
                        lastVia = via.getName();
                    }
                }
            }
            //check target stop, if the same as the last
            Location target = hcrParams.getTarget();
            if ((target != null) && lastVia.equals(target.getName()))
            {
                equal = true;
            }

            if (equal)
            {
                callback.onValidationInterrupted(request, ValidatorCode.INPUT_EQUIVALENT, null);
            }
            else
            {
                super.afterValidation();
            }
        }
    }
}
