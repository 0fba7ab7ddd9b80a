package barcode.scanner;

// Passed as null to the builder's constructor.
final class ThresholdsBuilderMarker {
}
