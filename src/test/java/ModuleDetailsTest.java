/*
 * Unit tests for one module's run record. They cover how FSA log lines move its progress threshold
 * and bar, and how the exit code sets the status and row marker. They also check how lines inside
 * the Effective Usage Analysis step are kept apart, and how capture mode "new" renames projects
 * whose log already exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuleDetailsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ModuleDetails module = new ModuleDetails(1, "app", "app", "app.jar", "logs/app.log", false);

    @Test
    public void endedStepsMoveTheProgressAQuarterUpTo75() {
        module.start();
        module.addLogLine("[INFO] Start step: Scan");
        // A start line leaves the threshold at ZERO; the following end line raises it to
        // TWENTY_FIVE.
        assertEquals(ProgressThreshold.ZERO, module.getProgressThreshold());
        module.addLogLine("[INFO] End step: Scan - status: COMPLETED, elapsed: 3 ms");
        assertEquals(ProgressThreshold.TWENTY_FIVE, module.getProgressThreshold());
        assertTrue(module.isProgressThresholdChanged());
        // Four more ended steps would reach 125 by quarters (25 + 4 × 25), yet the threshold is
        // expected to stop at SEVENTY_FIVE until finish is called.
        for (int step = 0; step < 4; step++) {
            module.addLogLine("[INFO] End step: Other - status: COMPLETED, elapsed: 3 ms");
        }
        assertEquals(ProgressThreshold.SEVENTY_FIVE, module.getProgressThreshold());
        assertTrue(module.getProgress().endsWith(" 75%"));
        assertTrue(module.toString().contains("IN_PROGRESS"));

        // Exit code 0 is expected to give SUCCESS and a full bar of twenty hash marks at 100%.
        module.finish(0);
        assertEquals(ScanStatus.SUCCESS, module.getScanStatus());
        assertEquals(ProgressThreshold.ONE_HUNDRED, module.getProgressThreshold());
        assertEquals("[####################] 100%", module.getProgress());
    }

    @Test
    public void failedRunIsMarkedInTheRow() {
        module.start();
        // A non-zero exit code such as 2 is expected to give FAILED and a row that begins with the
        // id followed by '*'.
        module.finish(2);
        assertEquals(ScanStatus.FAILED, module.getScanStatus());
        assertEquals(ProgressThreshold.FAILED, module.getProgressThreshold());
        assertTrue(module.toString().startsWith("1*"));
        assertFalse(new ModuleDetails(2, "b", "b", "b.jar", "b.log", true).toString().contains("*"));
    }

    @Test
    public void linesInsideTheEffectiveUsageAnalysisStepAreItsResults() {
        module.addLogLine("[INFO] Start step: Effective Usage Analysis");
        module.addLogLine("[INFO] app.jar -> java.base");
        module.addLogLine("[INFO] End step: Effective Usage Analysis - status: COMPLETED, elapsed: 9 ms");
        module.addLogLine("[INFO] done");
        // Only the line between that step's start and end markers counts as a result, and the FSA
        // log list is expected to hold three of the four lines.
        assertEquals(Arrays.asList("[INFO] app.jar -> java.base"), module.getEuaLogs());
        assertEquals(3, module.getFsaLogs().size());
    }

    @Test
    public void captureModeNewRenamesProjectsThatAlreadyHaveALog() throws IOException {
        folder.newFile("app.log");
        CommandLineArgs args = new CommandLineArgs();
        // With no capture mode set, the name is kept even though app.log exists in the folder
        // given as the last argument.
        ViaMultiModule replace = new ViaMultiModule(args, true, null, folder.getRoot().getPath());
        assertEquals("app", replace.getCaptureProjectName("app"));
        args.captureMode = "new";
        ViaMultiModule captureNew = new ViaMultiModule(args, true, null, folder.getRoot().getPath());
        assertEquals("new_app", captureNew.getCaptureProjectName("app"));
        assertEquals("other", captureNew.getCaptureProjectName("other"));
    }
}
